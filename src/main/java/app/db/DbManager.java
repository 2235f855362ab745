package app.db;

import com.rendalio.mili.MiLiWenXueApp;

public class DbManager {
    public static final String DB_NAME = "miliwenxue_db";
    /**
     * Volatile so the double-checked lock in getInstance never publishes a half-built instance.
     */
    public static volatile DbManager INSTANCE = null;
    public n.a.b.m.a database;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public DbManager() {
        // The database name is fixed, so every instance opens the same file.
        DevOpenHelper devOpenHelper = new DevOpenHelper(MiLiWenXueApp.Companion.getContext(), DB_NAME, null);
        database = devOpenHelper.n();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.c();

    }


    public static DbManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DbManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DbManager();
                }

            }

        }
        return INSTANCE;

    }

    public n.a.b.m.a getDatabase() {
        return database;
    }

    /**
     * Each call builds a fresh session with its own cloned DAO configs, separate from the shared
     * daoSession.
     */
    public DaoSession getNewSession(){
        return daoMaster.c();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
