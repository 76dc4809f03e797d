/*
 * Room data access for the limit_platforms table, which holds one LimitPlatform per platform id.
 * The constructor prepares three statements: an insert-or-replace adapter, a delete adapter keyed
 * by platform_id and a shared delete-all statement. Writes run synchronously in their own
 * transactions on the caller's thread. Reads are exposed only as LiveData, which Room reruns
 * whenever the table changes while the LiveData is observed. AdLimitConfigManager writes through
 * this DAO from its worker thread and mirrors the LiveData into memory.
 */
package com.lanbelor.ads.config.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanbelor.ads.config.db.bean.LimitPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LimitPlatformsDao_Impl implements LimitPlatformsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LimitPlatform> __insertionAdapterOfLimitPlatform;

  private final EntityDeletionOrUpdateAdapter<LimitPlatform> __deletionAdapterOfLimitPlatform;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LimitPlatformsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLimitPlatform = new EntityInsertionAdapter<LimitPlatform>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a platform id that already has a row overwrites that row.
        // This lets a new limit for a platform restart it with a fresh start time and duration.
        return "INSERT OR REPLACE INTO `limit_platforms` (`platform_id`,`limit_start_timestamp`,`limit_duration`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LimitPlatform value) {
        if (value.getPlatformId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlatformId());
        }
        stmt.bindLong(2, value.getLimitStartTimestamp());
        stmt.bindLong(3, value.getLimitDuration());
      }
    };
    this.__deletionAdapterOfLimitPlatform = new EntityDeletionOrUpdateAdapter<LimitPlatform>(__db) {
      @Override
      public String createQuery() {
        // Rows are deleted by platform_id alone, so a stale object still deletes the current row
        // for that id whatever its timestamps.
        return "DELETE FROM `limit_platforms` WHERE `platform_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LimitPlatform value) {
        if (value.getPlatformId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlatformId());
        }
      }
    };
    // Compiled once and reused. deleteAll must acquire it and release it around each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names case-insensitively, so this is the same table the adapters
        // use.
        final String _query = "DELETE FROM LIMIT_PLATFORMS";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final LimitPlatform limitPlatform) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLimitPlatform.insert(limitPlatform);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<LimitPlatform> limitPlatforms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in inside one transaction, so either every row is written or none is.
      __insertionAdapterOfLimitPlatform.insert(limitPlatforms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<LimitPlatform> limitPlatforms) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows removed. Ids with no row add 0, so duplicates or
      // already-deleted entries lower the total.
      _total += __deletionAdapterOfLimitPlatform.handleMultiple(limitPlatforms);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in finally, so the shared statement is always
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<LimitPlatform>> getAllLimitPlatforms() {
    // Results come back sorted by platform id, and the observer in AdLimitConfigManager keeps this
    // order.
    final String _sql = "SELECT * FROM LIMIT_PLATFORMS ORDER BY PLATFORM_ID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches this table name and runs the callable off the main thread each time the table
    // is invalidated while the LiveData has observers. false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LIMIT_PLATFORMS"}, false, new Callable<List<LimitPlatform>>() {
      @Override
      public List<LimitPlatform> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_id");
          final int _cursorIndexOfLimitStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_start_timestamp");
          final int _cursorIndexOfLimitDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_duration");
          final List<LimitPlatform> _result = new ArrayList<LimitPlatform>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LimitPlatform _item;
            _item = new LimitPlatform();
            final String _tmpPlatformId;
            _tmpPlatformId = _cursor.getString(_cursorIndexOfPlatformId);
            _item.setPlatformId(_tmpPlatformId);
            final long _tmpLimitStartTimestamp;
            _tmpLimitStartTimestamp = _cursor.getLong(_cursorIndexOfLimitStartTimestamp);
            _item.setLimitStartTimestamp(_tmpLimitStartTimestamp);
            final long _tmpLimitDuration;
            _tmpLimitDuration = _cursor.getLong(_cursorIndexOfLimitDuration);
            _item.setLimitDuration(_tmpLimitDuration);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused on every rerun, so it can't be released after one call. It is
      // released only when this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
