/*
 * Keeps the app's books on the device, in a greenDAO database opened once through a lazily built
 * singleton and in a private preferences file. The constructor opens the database and one
 * DaoSession, and every shelf and record method goes through that session. getNewSession hands out
 * further sessions from the same master. Shelf writes drop books with id 0.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rendalio.mili.MiLiWenXueApp;
import com.rendalio.mili.entity.BookInfoEntity;
import com.rendalio.mili.entity.BookRecordBean;
import com.rendalio.mili.greendao.BookInfoEntityDao;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local book storage: the shelf (BookInfoEntity rows), the reading records
 * (BookRecordBean rows) and the most recently read book (kept as JSON in preferences, since it
 * need not be on the shelf).
 */
public class BookRepository {
    public static final String DB_NAME = "miliwenxue_db";
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    public static volatile BookRepository INSTANCE = null;
    public Database database;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public BookRepository() {
        DevOpenHelper devOpenHelper = new DevOpenHelper(MiLiWenXueApp.Companion.getContext(), DB_NAME, null);
        // getWritableDb opens the file on the calling thread, so the first getInstance call does
        // disk work.
        database = devOpenHelper.getWritableDb();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

    }


    public static BookRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (BookRepository.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a repository.
                if (INSTANCE == null) {
                    INSTANCE = new BookRepository();
                }

            }

        }
        return INSTANCE;

    }

    public Database getDatabase() {
        return database;
    }

    public DaoSession getNewSession(){
        // A fresh session each call, apart from daoSession and the entities it has already loaded.
        return daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Shelf books, newest local addition first; the book-city tile (id 0) is never stored. */
    public List<BookInfoEntity> getBookShelf() {
        return daoSession.getBookInfoEntityDao().queryBuilder()
                .orderDesc(BookInfoEntityDao.Properties.LocaleReadTime).list();
    }

    public BookInfoEntity getBookShelfBook(String id) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric id; load returns
        // null when no row has that key.
        return daoSession.getBookInfoEntityDao().load(Long.parseLong(id));
    }

    public void saveBookShelf(BookInfoEntity book) {
        if (book.getId() != 0) {
            // Replaces any row with the same key, so saving a book twice leaves one row.
            daoSession.getBookInfoEntityDao().insertOrReplace(book);
        }
    }

    /** Replaces the whole stored shelf with the given list. */
    public void saveBookShelfs(List<BookInfoEntity> books) {
        // For books with ids [0, 5, 7], only 5 and 7 are written; an empty list or all-zero ids
        // leaves the shelf empty.
        List<BookInfoEntity> shelf = new ArrayList<>();
        for (BookInfoEntity book : books) {
            if (book.getId() != 0) shelf.add(book);
        }
        // The delete and the insert are two separate steps; only the insert runs in a transaction.
        daoSession.getBookInfoEntityDao().deleteAll();
        daoSession.getBookInfoEntityDao().insertOrReplaceInTx(shelf);
    }

    public void deleteBookShelf(BookInfoEntity book) {
        daoSession.getBookInfoEntityDao().deleteByKey(book.getId());
    }

    public BookRecordBean getBookRecord(String bookId) {
        // Records are keyed by the book id as text, not the shelf's long key; returns null when
        // the book has no record.
        return daoSession.getBookRecordBeanDao().load(bookId);
    }

    public void saveBookRecord(BookRecordBean record) {
        daoSession.getBookRecordBeanDao().insertOrReplace(record);
    }

    /** Saving a book with id 0 clears the recent book. */
    public void saveBookRecentRead(BookInfoEntity book) {
        // A null value removes the key, so getBookRecent then returns null; apply writes in the
        // background.
        recentStore().edit().putString(RECENT_KEY, book.getId() == 0 ? null : new Gson().toJson(book)).apply();
    }

    public BookInfoEntity getBookRecent() {
        String json = recentStore().getString(RECENT_KEY, null);
        // Gson builds a new entity on each call, not tied to any DAO session.
        return json == null ? null : new Gson().fromJson(json, BookInfoEntity.class);
    }

    private static final String RECENT_KEY = "bookRecent";

    private static SharedPreferences recentStore() {
        // The preferences file shares the database's name and is private to the app.
        return MiLiWenXueApp.Companion.getContext().getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
    }
}
