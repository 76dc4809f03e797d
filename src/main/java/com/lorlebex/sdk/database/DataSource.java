package com.lorlebex.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the package descriptions and the app-info cache of DBManager.
 */
public class DataSource {
    private final DBManager helper;
    /** The most verdicts the cache keeps; the oldest go first. */
    private int appInfoLimit = 1000;

    DataSource(DBManager helper) {
        this.helper = helper;
    }

    public synchronized void setAppInfoLimit(int limit) {
        appInfoLimit = limit;
        trimAppInfos();
    }

    public synchronized void clearAppInfoCache() {
        helper.getWritableDatabase().delete("app_info", null, null);
    }

    /** The package with its cached verdict, or unscored when none is cached. */
    public synchronized AppInfo getAppInfoFromMD5(PkgInfo pkgInfo) {
        List<JSONObject> rows = query("SELECT data FROM app_info WHERE md5 = ?", pkgInfo.getMd5());
        return new AppInfo(pkgInfo, rows.isEmpty() ? new JSONObject() : rows.get(0));
    }

    public synchronized void batchUpdateCloudScanResult(List<AppInfo> appInfos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (AppInfo info : appInfos) {
            ContentValues values = new ContentValues();
            values.put("md5", info.getMd5());
            values.put("package_name", info.getPackageName());
            values.put("updated", System.currentTimeMillis());
            values.put("data", toString(info));
            db.insertWithOnConflict("app_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        trimAppInfos();
    }

    /** Only verdicts already cached take the deep-scan score and virus name. */
    public synchronized void batchUpdateDeepScanResult(List<AppInfo> appInfos) {
        for (AppInfo info : appInfos) {
            List<JSONObject> rows = query("SELECT data FROM app_info WHERE md5 = ?", info.getMd5());
            if (!rows.isEmpty()) {
                AppInfo cached = new AppInfo(PkgInfo.fromJSON(rows.get(0)), rows.get(0));
                cached.setScore(info.getScore());
                cached.setVirusName(info.getVirusName());
                ContentValues values = new ContentValues();
                values.put("data", toString(cached));
                updateByMd5("app_info", values, info.getMd5());
            }
        }
    }

    public synchronized void updateUploadResult(List<AppInfo> appInfos) {
        for (AppInfo info : appInfos) {
            ContentValues values = new ContentValues();
            values.put("upload", info.getUpload());
            updateByMd5("pkg_info", values, info.getMd5());
        }
    }

    /** The packages the server asked to upload. */
    public synchronized List<AppInfo> getUploadAppInfos() {
        List<AppInfo> result = new ArrayList<>();
        for (JSONObject row : query("SELECT data FROM pkg_info WHERE upload = 1")) {
            result.add(new AppInfo(PkgInfo.fromJSON(row), new JSONObject()));
        }
        return result;
    }

    public synchronized List<AppInfo> getAllAppInfos() {
        List<AppInfo> result = new ArrayList<>();
        for (JSONObject row : query("SELECT data FROM app_info")) {
            result.add(new AppInfo(PkgInfo.fromJSON(row), row));
        }
        return result;
    }

    public synchronized void deleteAppInfoByPackageName(String pkgName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("app_info", "package_name = ?", new String[]{pkgName});
        db.delete("pkg_info", "package_name = ?", new String[]{pkgName});
    }

    /** Stores the package under its path, replacing what was known of that path. */
    public synchronized void replacePkgInfo(PkgInfo pkgInfo) {
        ContentValues values = new ContentValues();
        values.put("path", pkgInfo.getPkgPath());
        values.put("md5", pkgInfo.getMd5());
        values.put("package_name", pkgInfo.getPkgName());
        values.put("data", toString(pkgInfo));
        helper.getWritableDatabase().insertWithOnConflict("pkg_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void updateDeepScanPkgInfo(PkgInfo pkgInfo) {
        ContentValues values = new ContentValues();
        values.put("data", toString(pkgInfo));
        updateByMd5("pkg_info", values, pkgInfo.getMd5());
    }

    public synchronized String getMD5FromPkgInfo(String path) {
        List<JSONObject> rows = query("SELECT data FROM pkg_info WHERE path = ?", path);
        return rows.isEmpty() ? null : rows.get(0).optString("md5", null);
    }

    public synchronized PkgInfo getPkgInfoByMd5(String md5) {
        List<JSONObject> rows = query("SELECT data FROM pkg_info WHERE md5 = ?", md5);
        return rows.isEmpty() ? null : PkgInfo.fromJSON(rows.get(0));
    }

    public synchronized PkgInfo getPkgInfoByPkgName(String pkgName) {
        List<JSONObject> rows = query("SELECT data FROM pkg_info WHERE package_name = ?", pkgName);
        return rows.isEmpty() ? null : PkgInfo.fromJSON(rows.get(0));
    }

    private void trimAppInfos() {
        helper.getWritableDatabase().execSQL("DELETE FROM app_info WHERE md5 NOT IN"
                + " (SELECT md5 FROM app_info ORDER BY updated DESC LIMIT ?)", new Object[]{appInfoLimit});
    }

    private void updateByMd5(String table, ContentValues values, String md5) {
        if (md5 != null) {
            helper.getWritableDatabase().update(table, values, "md5 = ?", new String[]{md5});
        }
    }

    /** The rows' JSON; none when an argument is null (a file that could not be read has no MD5). */
    private List<JSONObject> query(String sql, String... args) {
        List<JSONObject> rows = new ArrayList<>();
        if (Arrays.asList(args).contains(null)) {
            return rows;
        }
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    private static String toString(AppInfo info) {
        try {
            return info.toJSON(null).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static String toString(PkgInfo info) {
        try {
            return info.toJSON(null, false).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
