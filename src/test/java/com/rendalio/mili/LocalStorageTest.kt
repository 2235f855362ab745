package com.rendalio.mili

import app.db.BookChapterListConverter
import app.db.BookRepository
import com.rendalio.mili.entity.BookChapterBean
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BookRecordBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J69: the shelf, reading records and the recent book on the device's database. */
@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {

    @Before
    fun freshRepository() {
        // Drops the cached repository so the next getInstance() does not hand back one left from
        // an earlier test.
        BookRepository.INSTANCE = null
    }

    /**
     * Every book is put on the shelf (shelf_status 1). The read time defaults to 0, so only a book
     * given a stamp sorts ahead of the others.
     */
    private fun book(id: Long, title: String, readTime: Long = 0) = BookInfoEntity().apply {
        this.id = id; this.title = title; localeReadTime = readTime; shelf_status = 1
    }

    @Test
    fun shelfIsSavedReadUpdatedAndDeleted() {
        val repo = BookRepository.getInstance()
        // the shelf screen saves its adapter data, which ends with the book-city tile (id 0)
        repo.saveBookShelfs(listOf(book(1, "One"), book(2, "Two"), BookInfoEntity()))
        // Only ids 1 and 2 come back, so the empty tile is not stored. The ids are sorted because
        // this check is not about order.
        assertEquals(listOf(1L, 2L), repo.getBookShelf().map { it.id }.sorted())

        // a guest add stamps the local read time, so it comes first
        repo.saveBookShelf(book(3, "Three", System.currentTimeMillis()))
        // Book 3 carries the current time and the others carry 0, so the shelf is read back newest
        // read time first.
        assertEquals(3L, repo.getBookShelf().first().id)

        repo.saveBookShelf(book(1, "One, revised"))
        assertEquals("One, revised", repo.getBookShelfBook("1")!!.title)

        repo.deleteBookShelf(book(2, "Two"))
        assertNull(repo.getBookShelfBook("2"))
        assertEquals(listOf(1L, 3L), repo.bookShelf.map { it.id }.sorted())

        // a new list from the server replaces the stored shelf
        repo.saveBookShelfs(listOf(book(4, "Four")))
        // The shelf is replaced, not merged: books 1 and 3 are gone.
        assertEquals(listOf(4L), repo.getBookShelf().map { it.id })
    }

    @Test
    fun readingRecordAndRecentBookAreKept() {
        val repo = BookRepository.getInstance()
        // A book with no saved record reads back as null.
        assertNull(repo.getBookRecord("7"))
        repo.saveBookRecord(BookRecordBean("7", 2, 0, "第三章"))
        // A second save for the same book overwrites the first, so chapter 3 and its name are what
        // remain.
        repo.saveBookRecord(BookRecordBean("7", 3, 5, "第四章"))
        val record = repo.getBookRecord("7")!!
        assertEquals(3, record.chapter)
        assertEquals("第四章", record.chapterName)

        repo.saveBookRecentRead(book(7, "Seven"))
        assertEquals("Seven", repo.getBookRecent()!!.title)
        // the shelf clears the recent book on login and logout by saving an empty book
        repo.saveBookRecentRead(BookInfoEntity())
        // Saving an empty book leaves no recent book, not an empty one.
        assertNull(repo.getBookRecent())
    }

    @Test
    fun chapterListsReadBackAsStored() {
        val converter = BookChapterListConverter()
        val chapters = listOf(BookChapterBean().apply { id = 1; title = "第一章"; content = "开篇，风起" },
            BookChapterBean().apply { id = 2; title = "第二章" })
        val back = converter.convertToEntityProperty(converter.convertToDatabaseValue(chapters))
        // A null content field stays null after the round trip; it does not become "".
        assertEquals(listOf(Triple(1L, "第一章", "开篇，风起"), Triple(2L, "第二章", null)), back.map { Triple(it.id, it.title, it.content) })
        // An empty list round-trips to an empty list, not to null.
        assertEquals(emptyList<BookChapterBean>(), converter.convertToEntityProperty(converter.convertToDatabaseValue(emptyList())))
    }
}
