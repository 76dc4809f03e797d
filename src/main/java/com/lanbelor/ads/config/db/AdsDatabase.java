/*
 * Declares the Room database for limit-platform records and ad impression records and hands out
 * one shared instance. getInstance builds it lazily with double-checked locking, and MIGRATION_1_2
 * upgrades version-1 files to the current schema.
 */
package com.lanbelor.ads.config.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanbelor.ads.config.db.dao.AdImpressionInfoDao;
import com.lanbelor.ads.config.db.dao.LimitPlatformsDao;

public abstract class AdsDatabase extends RoomDatabase {

    public abstract LimitPlatformsDao getLimitPlatformsDao();

    public abstract AdImpressionInfoDao getAdImpressionInfoDao();

    private static final String DB_NAME = "_lib_ads.db";

    /**
     * volatile so a thread that passes the unsynchronized null check sees a fully built instance.
     */
    private static volatile AdsDatabase mAdsDatabase;

    public static AdsDatabase getInstance(Context context) {
        if (mAdsDatabase == null) {
            synchronized (AdsDatabase.class) {
                if (mAdsDatabase == null) {
                    // Uses the application context, so the process-wide singleton holds no
                    // reference to a shorter-lived context.
                    mAdsDatabase = Room.databaseBuilder(context.getApplicationContext(), AdsDatabase.class, DB_NAME)
                            .addMigrations(
                                    MIGRATION_1_2
                            )
                            .build();
                }
            }
        }
        return mAdsDatabase;
    }

    /**
     * Version 1 had no AdImpressionInfo table. The columns, types and nullability here must match
     * the schema check in AdsDatabase_Impl, or opening an upgraded database fails validation.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Add table AdImpressionInfo
            final String sql = "CREATE TABLE IF NOT EXISTS `AdImpressionInfo` ("
                    + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "`unit_id` TEXT,"
                    + "`value` REAL NOT NULL,"
                    + "`timestamp` INTEGER NOT NULL)";
            database.execSQL(sql);
        }
    };
}
