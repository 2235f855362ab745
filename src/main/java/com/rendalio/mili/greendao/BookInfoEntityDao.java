/*
 * Maps BookInfoEntity objects to rows of the BOOK_INFO_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by the long id stored in _id. createTable fixes the 31 columns, and
 * Properties gives each one an ordinal. bindValues writes an entity into a statement at ordinal
 * plus one, and the readEntity methods read it back from a cursor at offset plus ordinal. All four
 * must agree on order: moving one column in any of them shifts every later value into the wrong
 * field. Strings may be NULL, while numeric and boolean columns are NOT NULL and are always bound.
 */
package com.rendalio.mili.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendalio.mili.entity.BookInfoEntity;

import app.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BOOK_INFO_ENTITY". */
public class BookInfoEntityDao extends AbstractDao<BookInfoEntity, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_INFO_ENTITY";

    /** Properties of entity BookInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset and the bind index is ordinal plus one, so Title
         * at ordinal 4 is read at offset+4 and bound at index 5. Id is the only key and maps to
         * _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Chapter_id = new Property(2, long.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Novel_id = new Property(3, long.class, "novel_id", false, "NOVEL_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(5, String.class, "author", false, "AUTHOR");
        public final static Property Pic = new Property(6, String.class, "pic", false, "PIC");
        public final static Property Rating = new Property(7, String.class, "rating", false, "RATING");
        public final static Property Serialize = new Property(8, String.class, "serialize", false, "SERIALIZE");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property Ncontent = new Property(10, String.class, "ncontent", false, "NCONTENT");
        public final static Property Word = new Property(11, String.class, "word", false, "WORD");
        public final static Property Hits_month = new Property(12, String.class, "hits_month", false, "HITS_MONTH");
        /**
         * Cid, Favorites and the other int properties sit in NOT NULL columns, so a value is
         * always written and never NULL.
         */
        public final static Property Cid = new Property(13, int.class, "cid", false, "CID");
        public final static Property Favorites = new Property(14, int.class, "favorites", false, "FAVORITES");
        public final static Property Category_name = new Property(15, String.class, "category_name", false, "CATEGORY_NAME");
        /**
         * Progress is a float in Java but a REAL column: it is bound through bindDouble and read
         * back with getFloat, and widening float to double keeps the value exact.
         */
        public final static Property Progress = new Property(16, float.class, "progress", false, "PROGRESS");
        public final static Property Chapter_title = new Property(17, String.class, "chapter_title", false, "CHAPTER_TITLE");
        public final static Property Shelf_status = new Property(18, int.class, "shelf_status", false, "SHELF_STATUS");
        public final static Property Book_shelfs = new Property(19, int.class, "book_shelfs", false, "BOOK_SHELFS");
        public final static Property Favorite_status = new Property(20, int.class, "favorite_status", false, "FAVORITE_STATUS");
        public final static Property Chapter_no = new Property(21, String.class, "chapter_no", false, "CHAPTER_NO");
        public final static Property Chapter_time = new Property(22, String.class, "chapter_time", false, "CHAPTER_TIME");
        public final static Property Novel_copyright = new Property(23, String.class, "novel_copyright", false, "NOVEL_COPYRIGHT");
        public final static Property Rating_count = new Property(24, String.class, "rating_count", false, "RATING_COUNT");
        public final static Property Chapter_info = new Property(25, String.class, "chapter_info", false, "CHAPTER_INFO");
        public final static Property Ftime = new Property(26, String.class, "ftime", false, "FTIME");
        public final static Property Reason = new Property(27, String.class, "reason", false, "REASON");
        /**
         * IsChecked and RecentRead are booleans stored as INTEGER 1 or 0.
         */
        public final static Property IsChecked = new Property(28, boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property LocaleReadTime = new Property(29, long.class, "localeReadTime", false, "LOCALE_READ_TIME");
        public final static Property RecentRead = new Property(30, boolean.class, "recentRead", false, "RECENT_READ");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a DaoSession.
     */
    public BookInfoEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-aware constructor; the DaoSession is handed to the base class together with the
     * config.
     */
    public BookInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a call on an
        // existing table does nothing. With false it fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must equal the Property ordinals. TEXT columns allow NULL for null
        // strings, while every numeric and boolean column is NOT NULL to match the values bound
        // unconditionally below.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_INFO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapter_id
                "\"NOVEL_ID\" INTEGER NOT NULL ," + // 3: novel_id
                "\"TITLE\" TEXT," + // 4: title
                "\"AUTHOR\" TEXT," + // 5: author
                "\"PIC\" TEXT," + // 6: pic
                "\"RATING\" TEXT," + // 7: rating
                "\"SERIALIZE\" TEXT," + // 8: serialize
                "\"CONTENT\" TEXT," + // 9: content
                "\"NCONTENT\" TEXT," + // 10: ncontent
                "\"WORD\" TEXT," + // 11: word
                "\"HITS_MONTH\" TEXT," + // 12: hits_month
                "\"CID\" INTEGER NOT NULL ," + // 13: cid
                "\"FAVORITES\" INTEGER NOT NULL ," + // 14: favorites
                "\"CATEGORY_NAME\" TEXT," + // 15: category_name
                "\"PROGRESS\" REAL NOT NULL ," + // 16: progress
                "\"CHAPTER_TITLE\" TEXT," + // 17: chapter_title
                "\"SHELF_STATUS\" INTEGER NOT NULL ," + // 18: shelf_status
                "\"BOOK_SHELFS\" INTEGER NOT NULL ," + // 19: book_shelfs
                "\"FAVORITE_STATUS\" INTEGER NOT NULL ," + // 20: favorite_status
                "\"CHAPTER_NO\" TEXT," + // 21: chapter_no
                "\"CHAPTER_TIME\" TEXT," + // 22: chapter_time
                "\"NOVEL_COPYRIGHT\" TEXT," + // 23: novel_copyright
                "\"RATING_COUNT\" TEXT," + // 24: rating_count
                "\"CHAPTER_INFO\" TEXT," + // 25: chapter_info
                "\"FTIME\" TEXT," + // 26: ftime
                "\"REASON\" TEXT," + // 27: reason
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 28: isChecked
                "\"LOCALE_READ_TIME\" INTEGER NOT NULL ," + // 29: localeReadTime
                "\"RECENT_READ\" INTEGER NOT NULL );"); // 30: recentRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table is not an error; false makes
        // that case fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Writes every field of the entity into a prepared statement through greenDAO's Database
     * wrapper. The SQLiteStatement overload below must bind the same values at the same indexes.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, BookInfoEntity entity) {
        // A compiled statement can be bound again for the next entity, so old bindings are cleared
        // first. Without this, a null string would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        // The id is always bound, even when it is 0, so SQLite stores exactly that value in the
        // INTEGER PRIMARY KEY column instead of choosing a new rowid.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getChapter_id());
        stmt.bindLong(4, entity.getNovel_id());
 
        // A null string is skipped and its parameter stays unbound, which SQLite treats as NULL;
        // every String field below follows the same pattern.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(7, pic);
        }
 
        String rating = entity.getRating();
        if (rating != null) {
            stmt.bindString(8, rating);
        }
 
        String serialize = entity.getSerialize();
        if (serialize != null) {
            stmt.bindString(9, serialize);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String ncontent = entity.getNcontent();
        if (ncontent != null) {
            stmt.bindString(11, ncontent);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(12, word);
        }
 
        String hits_month = entity.getHits_month();
        if (hits_month != null) {
            stmt.bindString(13, hits_month);
        }
        // Bound without a null check because the CID and FAVORITES columns are NOT NULL.
        stmt.bindLong(14, entity.getCid());
        stmt.bindLong(15, entity.getFavorites());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(16, category_name);
        }
        // The float progress is widened to double for the REAL column.
        stmt.bindDouble(17, entity.getProgress());
 
        String chapter_title = entity.getChapter_title();
        if (chapter_title != null) {
            stmt.bindString(18, chapter_title);
        }
        stmt.bindLong(19, entity.getShelf_status());
        stmt.bindLong(20, entity.getBook_shelfs());
        stmt.bindLong(21, entity.getFavorite_status());
 
        String chapter_no = entity.getChapter_no();
        if (chapter_no != null) {
            stmt.bindString(22, chapter_no);
        }
 
        String chapter_time = entity.getChapter_time();
        if (chapter_time != null) {
            stmt.bindString(23, chapter_time);
        }
 
        String novel_copyright = entity.getNovel_copyright();
        if (novel_copyright != null) {
            stmt.bindString(24, novel_copyright);
        }
 
        String rating_count = entity.getRating_count();
        if (rating_count != null) {
            stmt.bindString(25, rating_count);
        }
 
        String chapter_info = entity.getChapter_info();
        if (chapter_info != null) {
            stmt.bindString(26, chapter_info);
        }
 
        String ftime = entity.getFtime();
        if (ftime != null) {
            stmt.bindString(27, ftime);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(28, reason);
        }
        // Booleans become 1 for true and 0 for false; readEntity turns any nonzero value back into
        // true.
        stmt.bindLong(29, entity.getIsChecked() ? 1L: 0L);
        // localeReadTime is a long stored unchanged in an INTEGER column.
        stmt.bindLong(30, entity.getLocaleReadTime());
        stmt.bindLong(31, entity.getRecentRead() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement. A
     * change to one overload has to be copied to the other, or the two write paths will store
     * different rows.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, BookInfoEntity entity) {
        // Cleared for the same reason as in the other overload: leftover bindings would survive
        // for skipped null strings.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getChapter_id());
        stmt.bindLong(4, entity.getNovel_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(7, pic);
        }
 
        String rating = entity.getRating();
        if (rating != null) {
            stmt.bindString(8, rating);
        }
 
        String serialize = entity.getSerialize();
        if (serialize != null) {
            stmt.bindString(9, serialize);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String ncontent = entity.getNcontent();
        if (ncontent != null) {
            stmt.bindString(11, ncontent);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(12, word);
        }
 
        String hits_month = entity.getHits_month();
        if (hits_month != null) {
            stmt.bindString(13, hits_month);
        }
        stmt.bindLong(14, entity.getCid());
        stmt.bindLong(15, entity.getFavorites());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(16, category_name);
        }
        stmt.bindDouble(17, entity.getProgress());
 
        String chapter_title = entity.getChapter_title();
        if (chapter_title != null) {
            stmt.bindString(18, chapter_title);
        }
        stmt.bindLong(19, entity.getShelf_status());
        stmt.bindLong(20, entity.getBook_shelfs());
        stmt.bindLong(21, entity.getFavorite_status());
 
        String chapter_no = entity.getChapter_no();
        if (chapter_no != null) {
            stmt.bindString(22, chapter_no);
        }
 
        String chapter_time = entity.getChapter_time();
        if (chapter_time != null) {
            stmt.bindString(23, chapter_time);
        }
 
        String novel_copyright = entity.getNovel_copyright();
        if (novel_copyright != null) {
            stmt.bindString(24, novel_copyright);
        }
 
        String rating_count = entity.getRating_count();
        if (rating_count != null) {
            stmt.bindString(25, rating_count);
        }
 
        String chapter_info = entity.getChapter_info();
        if (chapter_info != null) {
            stmt.bindString(26, chapter_info);
        }
 
        String ftime = entity.getFtime();
        if (ftime != null) {
            stmt.bindString(27, ftime);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(28, reason);
        }
        stmt.bindLong(29, entity.getIsChecked() ? 1L: 0L);
        stmt.bindLong(30, entity.getLocaleReadTime());
        stmt.bindLong(31, entity.getRecentRead() ? 1L: 0L);
    }

    /**
     * Reads only the primary key, from the first column of this entity's block. The offset lets
     * the entity start later in a wider row; for example, offset 5 reads the key from column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the 31 columns starting at offset, in Property ordinal order.
     */
    @Override
    public BookInfoEntity readEntity(Cursor cursor, int offset) {
        // Strings check isNull first so NULL becomes a Java null, and numeric columns are read
        // directly. The two booleans are true for any nonzero short, so a stored 1 gives true and
        // 0 gives false.
        BookInfoEntity entity = new BookInfoEntity(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getLong(offset + 2), // chapter_id
            cursor.getLong(offset + 3), // novel_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pic
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rating
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // serialize
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ncontent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // word
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // hits_month
            cursor.getInt(offset + 13), // cid
            cursor.getInt(offset + 14), // favorites
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // category_name
            cursor.getFloat(offset + 16), // progress
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // chapter_title
            cursor.getInt(offset + 18), // shelf_status
            cursor.getInt(offset + 19), // book_shelfs
            cursor.getInt(offset + 20), // favorite_status
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // chapter_no
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // chapter_time
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // novel_copyright
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // rating_count
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // chapter_info
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // ftime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // reason
            cursor.getShort(offset + 28) != 0, // isChecked
            cursor.getLong(offset + 29), // localeReadTime
            cursor.getShort(offset + 30) != 0 // recentRead
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same columns, for callers that reuse an object
     * instead of allocating one. It must stay in step with the constructor order above.
     */
    @Override
    public void readEntity(Cursor cursor, BookInfoEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setChapter_id(cursor.getLong(offset + 2));
        entity.setNovel_id(cursor.getLong(offset + 3));
        // A NULL column sets the string field to null, clearing any earlier value the reused
        // entity held.
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRating(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSerialize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNcontent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWord(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHits_month(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCid(cursor.getInt(offset + 13));
        entity.setFavorites(cursor.getInt(offset + 14));
        entity.setCategory_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setProgress(cursor.getFloat(offset + 16));
        entity.setChapter_title(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setShelf_status(cursor.getInt(offset + 18));
        entity.setBook_shelfs(cursor.getInt(offset + 19));
        entity.setFavorite_status(cursor.getInt(offset + 20));
        entity.setChapter_no(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setChapter_time(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setNovel_copyright(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRating_count(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setChapter_info(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFtime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setReason(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // A stored 0 sets false; any other value sets true.
        entity.setIsChecked(cursor.getShort(offset + 28) != 0);
        entity.setLocaleReadTime(cursor.getLong(offset + 29));
        entity.setRecentRead(cursor.getShort(offset + 30) != 0);
     }
    
    /**
     * After an insert, the returned rowId is written back as the id. Because _id is an INTEGER
     * PRIMARY KEY it aliases SQLite's rowid, so an entity bound with id 42 gets rowId 42 and its
     * id is unchanged.
     */
    @Override
    public final Long updateKeyAfterInsert(BookInfoEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key; otherwise the primitive id is boxed, so a real entity never
     * has a null key.
     */
    @Override
    public Long getKey(BookInfoEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Keys here are primitive longs that cannot be null, so key presence cannot be tested, and any
     * caller that asks gets this exception.
     */
    @Override
    public boolean hasKey(BookInfoEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Tells the base class that existing entity objects may be refilled, which the three-argument
     * readEntity supports.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
