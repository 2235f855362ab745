package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DevOpenHelper extends DaoMaster.DropAllOpenHelper {
    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    //升级时不删除表，保留已有数据
    @Override
    public void a(n.a.b.m.a db, int oldVersion, int newVersion) {

    }
}
