package com.cloud.cleanjunksdk.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import com.cloud.cleanjunksdk.task.CleanImpl;
import com.cloud.cleanjunksdk.task.JunkScanCallback;
import com.cloud.cleanjunksdk.tools.JunkDatabase;
import com.cloud.cleanjunksdk.tools.SDCardTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the cache of every installed app on the shared storage.
 */
public class CacheScanTask extends AsyncTask<Void, CacheBean, Void> {
    private final Context context = CleanImpl.getAppContext();
    private final JunkScanCallback callback;
    private boolean stopped;

    public CacheScanTask(JunkScanCallback callback) {
        this.callback = callback;
    }

    public void stopScan() {
        stopped = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SQLiteDatabase database = JunkDatabase.open(context);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (stopped) {
                break;
            }
            CacheBean bean = findCache(context, database, app.packageName);
            if (bean != null) {
                publishProgress(bean);
            }
        }
        database.close();
        return null;
    }

    /**
     * The app's cache folders that hold something: Android/data/PKG/cache and the cache folders
     * the database knows for it. Null when there are none.
     */
    public static CacheBean findCache(Context context, SQLiteDatabase database, String pkg) {
        File root = Environment.getExternalStorageDirectory();
        List<PathBean> paths = new ArrayList<>();
        addPath(paths, new File(root, "Android/data/" + pkg + "/cache"), "Cache");
        Cursor cursor = database.rawQuery("SELECT path, desc FROM cache WHERE pkg = ?", new String[]{pkg});
        while (cursor.moveToNext()) {
            addPath(paths, new File(root, cursor.getString(0)), cursor.getString(1));
        }
        cursor.close();
        if (paths.isEmpty()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        String appName = pkg;
        try {
            appName = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: the package name stands for the app
        }
        return new CacheBean(pkg, appName, paths);
    }

    private static void addPath(List<PathBean> paths, File dir, String desc) {
        long size = SDCardTools.sizeOf(dir);
        if (size > 0) {
            paths.add(new PathBean(desc, dir.getPath(), size));
        }
    }

    @Override
    protected void onProgressUpdate(CacheBean... beans) {
        if (callback != null) {
            callback.onCacheJunkEmitOne(beans[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onCacheJunkSucceed();
        }
    }
}
