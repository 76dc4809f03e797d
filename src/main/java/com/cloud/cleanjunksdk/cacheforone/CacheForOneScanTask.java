package com.cloud.cleanjunksdk.cacheforone;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.cloud.cleanjunksdk.cache.CacheBean;
import com.cloud.cleanjunksdk.cache.CacheScanTask;
import com.cloud.cleanjunksdk.task.CacheSpecificCallback;
import com.cloud.cleanjunksdk.task.CleanImpl;
import com.cloud.cleanjunksdk.tools.JunkDatabase;

import java.util.ArrayList;

/**
 * Finds the cache of the given packages only.
 */
public class CacheForOneScanTask extends AsyncTask<Void, CacheBean, Void> {
    public volatile boolean cancelled;
    public SQLiteDatabase database;
    private final Context context = CleanImpl.getAppContext();
    private final CacheSpecificCallback callback;
    private final ArrayList<String> pkgs;

    public CacheForOneScanTask(CacheSpecificCallback callback, ArrayList<String> pkgs) {
        this.callback = callback;
        this.pkgs = pkgs;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        database = JunkDatabase.open(context);
        for (String pkg : pkgs) {
            if (cancelled) {
                break;
            }
            CacheBean bean = CacheScanTask.findCache(context, database, pkg);
            if (bean != null) {
                publishProgress(bean);
            }
        }
        database.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(CacheBean... beans) {
        callback.onCacheEmitOne(beans[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onCacheScanFinish();
    }
}
