/*
 * Room data access for AdImpressionInfo rows, each with an id, a unit id, a double value and a
 * timestamp. The constructor builds two reusable statement adapters, one for insert and one for
 * update, both bound to the same database. Each write wraps its adapter call in a transaction that
 * is marked successful before it ends. The full-table read runs a single query and maps each
 * cursor row into a new AdImpressionInfo. No write method refreshes the read; callers query again
 * to see changes.
 */
package com.lanbelor.ads.config.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanbelor.ads.config.db.bean.AdImpressionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdImpressionInfoDao_Impl implements AdImpressionInfoDao {
  // Shared by both adapters and every query; all transactions in this class begin and end on this
  // instance.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AdImpressionInfo> __insertionAdapterOfAdImpressionInfo;

  private final EntityDeletionOrUpdateAdapter<AdImpressionInfo> __updateAdapterOfAdImpressionInfo;

  public AdImpressionInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdImpressionInfo = new EntityInsertionAdapter<AdImpressionInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object that was never saved gets a
        // database-generated id. OR ABORT makes a key conflict fail the statement and throw
        // instead of overwriting the row.
        return "INSERT OR ABORT INTO `AdImpressionInfo` (`id`,`unit_id`,`value`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdImpressionInfo value) {
        stmt.bindLong(1, value.getId());
        // A null unit id is stored as SQL NULL, because bindString needs a non-null value.
        if (value.getUnitId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitId());
        }
        stmt.bindDouble(3, value.getValue());
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.__updateAdapterOfAdImpressionInfo = new EntityDeletionOrUpdateAdapter<AdImpressionInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id. The same id is also written back into the id column, so the key
        // never changes.
        return "UPDATE OR ABORT `AdImpressionInfo` SET `id` = ?,`unit_id` = ?,`value` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdImpressionInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getUnitId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitId());
        }
        stmt.bindDouble(3, value.getValue());
        stmt.bindLong(4, value.getTimestamp());
        // The fifth placeholder is the WHERE id, bound again from the same getter as the first.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void insert(final AdImpressionInfo impressionInfo) {
    // Guards against this blocking call running inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdImpressionInfo.insert(impressionInfo);
      // Without this call, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Set<AdImpressionInfo> impressionInfoList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns how many rows it changed. An item whose id matches no row adds 0,
      // so for example a set of 3 with one unknown id returns 2.
      _total += __updateAdapterOfAdImpressionInfo.handleMultiple(impressionInfoList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AdImpressionInfo> getAdImpressionInfoList() {
    final String _sql = "SELECT * FROM AdImpressionInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal, and the cursor is not copied, so it must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Presizes the list to the row count, which is then filled in cursor order.
      final List<AdImpressionInfo> _result = new ArrayList<AdImpressionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdImpressionInfo _item;
        _item = new AdImpressionInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUnitId;
        // A NULL unit_id column comes back as a null unit id.
        _tmpUnitId = _cursor.getString(_cursorIndexOfUnitId);
        _item.setUnitId(_tmpUnitId);
        final double _tmpValue;
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to Room's pool, on success and
      // on exception.
      _cursor.close();
      _statement.release();
    }
  }
}
