/*
 * Holds a reading position: a book id kept as a String, unlike the long ids in the other entities,
 * a chapter number, a page position within it and the chapter name. It is a plain holder with no
 * parceling and identity-only equality.
 */
package com.rendalio.mili.entity;

public class BookRecordBean {
    public BookRecordBean() {
    }

    public String bookId;
    public  int chapter;
    public int pagePos;
    public String chapterName;

    /**
     * Arguments follow the field order bookId, chapter, pagePos, chapterName.
     */
    public BookRecordBean(String bookId, int chapter, int pagePos, String chapterName) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.pagePos = pagePos;
        this.chapterName = chapterName;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
