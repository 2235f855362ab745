/*
 * Maps BookMarkEntity objects to the six-column BOOK_MARK_ENTITY table for greenDAO, using
 * createTime as the long primary key stored in _id. createTable defines the columns and Properties
 * numbers them. bindValues writes an entity at ordinal plus one, and the readEntity methods read
 * it at offset plus ordinal, so all must keep the same order. Only bookContent and chapterTitle
 * may be NULL.
 */
package com.rendalio.mili.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendalio.mili.entity.BookMarkEntity;

import app.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BOOK_MARK_ENTITY". */
public class BookMarkEntityDao extends AbstractDao<BookMarkEntity, Long> {

    public static final String TABLENAME = "BOOK_MARK_ENTITY";

    /** Properties of entity BookMarkEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * createTime is the primary key, so two bookmarks with the same createTime collide on a
         * plain insert.
         */
        public final static Property CreateTime = new Property(0, long.class, "createTime", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property BookContent = new Property(2, String.class, "bookContent", false, "BOOK_CONTENT");
        public final static Property ChapterPosition = new Property(3, int.class, "chapterPosition", false, "CHAPTER_POSITION");
        public final static Property ChapterTitle = new Property(4, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property PagePercent = new Property(5, float.class, "pagePercent", false, "PAGE_PERCENT");
    }


    public BookMarkEntityDao(DaoConfig config) {
        super(config);
    }

    public BookMarkEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: createTime
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"BOOK_CONTENT\" TEXT," + // 2: bookContent
                "\"CHAPTER_POSITION\" INTEGER NOT NULL ," + // 3: chapterPosition
                "\"CHAPTER_TITLE\" TEXT," + // 4: chapterTitle
                "\"PAGE_PERCENT\" REAL NOT NULL );"); // 5: pagePercent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARK_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, BookMarkEntity entity) {
        // Cleared so that a null bookContent or chapterTitle binds as NULL instead of keeping a
        // value from an earlier entity.
        stmt.clearBindings();
        // createTime is bound at index 1 as the _id value, so SQLite keeps it as the rowid rather
        // than choosing one.
        stmt.bindLong(1, entity.getCreateTime());
        stmt.bindLong(2, entity.getBookId());
 
        String bookContent = entity.getBookContent();
        if (bookContent != null) {
            stmt.bindString(3, bookContent);
        }
        stmt.bindLong(4, entity.getChapterPosition());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(5, chapterTitle);
        }
        // The float pagePercent is widened to double for the REAL column.
        stmt.bindDouble(6, entity.getPagePercent());
    }

    /**
     * Mirror of the overload above for a raw SQLiteStatement; both must bind the same values at
     * identical indexes.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, BookMarkEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCreateTime());
        stmt.bindLong(2, entity.getBookId());
 
        String bookContent = entity.getBookContent();
        if (bookContent != null) {
            stmt.bindString(3, bookContent);
        }
        stmt.bindLong(4, entity.getChapterPosition());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(5, chapterTitle);
        }
        stmt.bindDouble(6, entity.getPagePercent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the createTime found in the first column of the block at offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public BookMarkEntity readEntity(Cursor cursor, int offset) {
        // Strings test isNull so NULL becomes null, and the other columns are read directly in
        // ordinal order.
        BookMarkEntity entity = new BookMarkEntity(
            cursor.getLong(offset + 0), // createTime
            cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookContent
            cursor.getInt(offset + 3), // chapterPosition
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterTitle
            cursor.getFloat(offset + 5) // pagePercent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookMarkEntity entity, int offset) {
        // Refills a reused entity in the same column order as the constructor call above.
        entity.setCreateTime(cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setBookContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterPosition(cursor.getInt(offset + 3));
        entity.setChapterTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPagePercent(cursor.getFloat(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(BookMarkEntity entity, long rowId) {
        // Stores the insert's rowId back into createTime. Since _id aliases the rowid, a bookmark
        // inserted with createTime 1000 gets rowId 1000 and keeps its value.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookMarkEntity entity) {
        // A null entity gives a null key; otherwise createTime is boxed and returned.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookMarkEntity entity) {
        // createTime is a primitive long that can never be null, so key presence is not supported
        // and asking throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
