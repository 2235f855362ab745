package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rendalio.mili.greendao.BookInfoEntityDao;
import com.rendalio.mili.greendao.BookMarkEntityDao;
import com.rendalio.mili.greendao.BookRecordBeanDao;

import n.a.b.m.g_2;
import n.a.b.n.d_2;

public class DaoMaster extends n.a.b.b {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(n.a.b.m.a db, boolean ifNotExists) {
        // Table creation order follows the DAO registration order in the constructor; a new entity
        // needs a line here, in dropAllTables and in the constructor.
        BookInfoEntityDao.createTable(db, ifNotExists);
        BookMarkEntityDao.createTable(db, ifNotExists);
        BookRecordBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(n.a.b.m.a db, boolean ifExists) {
        BookInfoEntityDao.dropTable(db, ifExists);
        BookMarkEntityDao.dropTable(db, ifExists);
        BookRecordBeanDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelperBase extends n.a.b.m.b {

        public OpenHelperBase(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(n.a.b.m.a db) {

            // False means creation fails if a table already exists, which is acceptable because
            // this runs only on a fresh database.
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
        public void a(n.a.b.m.a db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // All stored data is lost on upgrade; the message above is built but never logged.
            dropAllTables(db, true);
            a(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new g_2(db));
    }

    /**
     * Raising this value triggers the open helper's upgrade callback on existing installs.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(n.a.b.m.a db) {
        super(db, SCHEMA_VERSION);
        a(BookInfoEntityDao.class);
        a(BookMarkEntityDao.class);
        a(BookRecordBeanDao.class);
    }



    @Override
    public DaoSession c() {
        return new DaoSession(a, d_2.Session, c);
    }

public static DaoSession newDevSession(Context context,String name){
    // Sessions from this helper drop every table whenever the schema version changes.
    n.a.b.m.a db=new DropAllOpenHelper(context,name).n();
    DaoMaster daoMaster=new DaoMaster(db);
    return daoMaster.c();

}
    @Override
    public DaoSession a(d_2 type) {
        return new DaoSession(a, type, c);
    }

}
