/*
 * Concrete Room implementation of AdsDatabase. Room calls createOpenHelper and
 * createInvalidationTracker while the database is set up. The open helper's delegate creates,
 * drops, opens and validates the two tables at schema version 2. The identity hash stored in
 * room_master_table and passed to RoomOpenHelper lets Room detect whether the file's schema
 * matches these definitions. The DAO getters create each implementation lazily under the instance
 * lock.
 */
package com.lanbelor.ads.config.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanbelor.ads.config.db.dao.AdImpressionInfoDao;
import com.lanbelor.ads.config.db.dao.AdImpressionInfoDao_Impl;
import com.lanbelor.ads.config.db.dao.LimitPlatformsDao;
import com.lanbelor.ads.config.db.dao.LimitPlatformsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AdsDatabase_Impl extends AdsDatabase {
  /**
   * Null until first requested; volatile so the unsynchronized read in the getter sees a fully
   * constructed DAO.
   */
  private volatile LimitPlatformsDao _limitPlatformsDao;

  private volatile AdImpressionInfoDao _adImpressionInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given to the Delegate must match the schema that createAllTables and
    // onValidateSchema describe.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new database file. It creates every table directly in its current form,
        // so new installs never go through migrations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `limit_platforms` (`platform_id` TEXT NOT NULL, `limit_start_timestamp` INTEGER NOT NULL, `limit_duration` INTEGER NOT NULL, PRIMARY KEY(`platform_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AdImpressionInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unit_id` TEXT, `value` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity; this hash must equal the identity hash passed to
        // RoomOpenHelper below, or Room will treat the stored schema as mismatched.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd480af1f82fa934799b6b6120e706ee3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the database destructively: both tables are dropped and then
        // every registered callback is notified.
        _db.execSQL("DROP TABLE IF EXISTS `limit_platforms`");
        _db.execSQL("DROP TABLE IF EXISTS `AdImpressionInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker and callbacks run, because
        // both rely on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table's actual structure with the expected one. The first mismatch returns a
      // failure carrying both descriptions, which makes Room refuse to open the database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLimitPlatforms = new HashMap<String, TableInfo.Column>(3);
        // In each Column, the boolean means NOT NULL and the integer is the primary-key position;
        // 0 means the column is not part of the key.
        _columnsLimitPlatforms.put("platform_id", new TableInfo.Column("platform_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimitPlatforms.put("limit_start_timestamp", new TableInfo.Column("limit_start_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimitPlatforms.put("limit_duration", new TableInfo.Column("limit_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLimitPlatforms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLimitPlatforms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLimitPlatforms = new TableInfo("limit_platforms", _columnsLimitPlatforms, _foreignKeysLimitPlatforms, _indicesLimitPlatforms);
        final TableInfo _existingLimitPlatforms = TableInfo.read(_db, "limit_platforms");
        if (! _infoLimitPlatforms.equals(_existingLimitPlatforms)) {
          return new RoomOpenHelper.ValidationResult(false, "limit_platforms(com.lanbelor.ads.config.db.bean.LimitPlatform).\n"
                  + " Expected:\n" + _infoLimitPlatforms + "\n"
                  + " Found:\n" + _existingLimitPlatforms);
        }
        final HashMap<String, TableInfo.Column> _columnsAdImpressionInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsAdImpressionInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // unit_id is the only nullable column, matching the TEXT column without NOT NULL in both
        // CREATE statements.
        _columnsAdImpressionInfo.put("unit_id", new TableInfo.Column("unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdImpressionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdImpressionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdImpressionInfo = new TableInfo("AdImpressionInfo", _columnsAdImpressionInfo, _foreignKeysAdImpressionInfo, _indicesAdImpressionInfo);
        final TableInfo _existingAdImpressionInfo = TableInfo.read(_db, "AdImpressionInfo");
        if (! _infoAdImpressionInfo.equals(_existingAdImpressionInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AdImpressionInfo(com.lanbelor.ads.config.db.bean.AdImpressionInfo).\n"
                  + " Expected:\n" + _infoAdImpressionInfo + "\n"
                  + " Found:\n" + _existingAdImpressionInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d480af1f82fa934799b6b6120e706ee3", "2b01775218b4bc0041fab742f2e472c6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are observed for changes; there are no FTS shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "limit_platforms","AdImpressionInfo");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `limit_platforms`");
      _db.execSQL("DELETE FROM `AdImpressionInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the deletes fail; it checkpoints the WAL and then runs VACUUM to reclaim file
      // space. VACUUM cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LimitPlatformsDao getLimitPlatformsDao() {
    // Double-checked lazy creation; the lock is the database instance itself, shared with
    // getAdImpressionInfoDao.
    if (_limitPlatformsDao != null) {
      return _limitPlatformsDao;
    } else {
      synchronized(this) {
        if(_limitPlatformsDao == null) {
          _limitPlatformsDao = new LimitPlatformsDao_Impl(this);
        }
        return _limitPlatformsDao;
      }
    }
  }

  @Override
  public AdImpressionInfoDao getAdImpressionInfoDao() {
    if (_adImpressionInfoDao != null) {
      return _adImpressionInfoDao;
    } else {
      synchronized(this) {
        if(_adImpressionInfoDao == null) {
          _adImpressionInfoDao = new AdImpressionInfoDao_Impl(this);
        }
        return _adImpressionInfoDao;
      }
    }
  }
}
