package com.lorlebex.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: pkg_info holds every package or file described so far (by path), app_info
 * the cloud-scan verdicts (the app-info cache, by MD5). Each row keeps its object as JSON.
 */
public class DBManager extends SQLiteOpenHelper {
    private static DBManager instance;
    private final DataSource dataSource;

    private DBManager(Context context) {
        super(context, "lorlebex_cloud_scan.db", null, 1);
        dataSource = new DataSource(this);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pkg_info (path TEXT PRIMARY KEY, md5 TEXT, package_name TEXT,"
                + " upload INTEGER DEFAULT 0, data TEXT)");
        db.execSQL("CREATE TABLE app_info (md5 TEXT PRIMARY KEY, package_name TEXT,"
                + " updated INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
