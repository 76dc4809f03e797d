package com.cloud.cleanjunksdk.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The scans' knowledge of app folders (which folder belongs to which app, which holds its cache),
 * built at first use from the asset clean_junk.sql.
 */
public class JunkDatabase extends SQLiteOpenHelper {
    private final Context context;

    private JunkDatabase(Context context) {
        super(context, "clean_junk.db", null, 1);
        this.context = context;
    }

    public static synchronized SQLiteDatabase open(Context context) {
        return new JunkDatabase(context).getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("clean_junk.sql")) {
            for (String sql : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
                if (!sql.trim().isEmpty()) {
                    db.execSQL(sql);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
