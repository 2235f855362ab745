/*
 * Entry point of the greenDAO database: it registers the DAOs for book info, bookmarks and reading
 * records, and creates or drops their three tables together. It also hands out DaoSession objects
 * built from the registered configs. The SCHEMA_VERSION given to the open helpers decides when
 * onUpgrade runs.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rendalio.mili.greendao.BookInfoEntityDao;
import com.rendalio.mili.greendao.BookMarkEntityDao;
import com.rendalio.mili.greendao.BookRecordBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table; passing true for ifNotExists makes repeated calls
        // harmless, while onCreate passes false.
        BookInfoEntityDao.createTable(db, ifNotExists);
        BookMarkEntityDao.createTable(db, ifNotExists);
        BookRecordBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BookInfoEntityDao.dropTable(db, ifExists);
        BookMarkEntityDao.dropTable(db, ifExists);
        BookRecordBeanDao.dropTable(db, ifExists);
    }

    /**
     * Both constructors pass SCHEMA_VERSION, so onUpgrade runs when a stored database has a lower
     * version; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelperBase extends DatabaseOpenHelper {

        public OpenHelperBase(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {

            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class DropAllOpenHelper extends OpenHelperBase {
        public DropAllOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        public DropAllOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // All stored data is lost on upgrade.
            dropAllTables(db, true);
            // Recreates the three tables, now empty, so the DAOs can use the database again after
            // the drop.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public static final int SCHEMA_VERSION = 1;

    /**
     * A DAO class must be registered here for its config to appear in daoConfigMap, which
     * DaoSession reads by class.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookInfoEntityDao.class);
        registerDaoClass(BookMarkEntityDao.class);
        registerDaoClass(BookRecordBeanDao.class);
    }



    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

/**
 * Opens a writable database through the drop-all helper, so a schema version change erases data,
 * and returns a session with session identity scope.
 */
public static DaoSession newDevSession(Context context,String name){
    Database db=new DropAllOpenHelper(context,name).getWritableDb();
    DaoMaster daoMaster=new DaoMaster(db);
    return daoMaster.newSession();

}
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
