/*
 * Opens the app database through greenDAO; the inherited onCreate still creates all three tables
 * on first open.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Only the three-argument constructor exists, so callers must pass a CursorFactory or null.
 */
public class DevOpenHelper extends DaoMaster.DropAllOpenHelper {
    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    //升级时不删除表，保留已有数据
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

    }
}
