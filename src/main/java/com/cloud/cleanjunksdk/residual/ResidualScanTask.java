package com.cloud.cleanjunksdk.residual;

import android.content.Context;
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
 * Finds the folders of removed apps: the app folders the database knows, and Android/data/PKG,
 * whose package is no longer installed.
 */
public class ResidualScanTask extends AsyncTask<Void, ResidualBean, Void> {
    public SQLiteDatabase database;
    private final Context context = CleanImpl.getAppContext();
    private final JunkScanCallback callback;

    public ResidualScanTask(JunkScanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File root = Environment.getExternalStorageDirectory();
        // pkg, folder, name shown
        List<String[]> folders = new ArrayList<>();
        database = JunkDatabase.open(context);
        Cursor cursor = database.rawQuery("SELECT pkg, path, desc FROM residual", null);
        while (cursor.moveToNext()) {
            folders.add(new String[]{cursor.getString(0), new File(root, cursor.getString(1)).getPath(),
                    cursor.getString(2)});
        }
        cursor.close();
        database.close();
        File[] dataDirs = new File(root, "Android/data").listFiles();
        for (int i = 0; dataDirs != null && i < dataDirs.length; i++) {
            folders.add(new String[]{dataDirs[i].getName(), dataDirs[i].getPath(), dataDirs[i].getName()});
        }
        for (String[] folder : folders) {
            File dir = new File(folder[1]);
            if (isCancelled()) {
                break;
            }
            if (dir.isDirectory() && !SDCardTools.isInstalled(context, folder[0])) {
                publishProgress(new ResidualBean(folder[2], dir.getPath(), SDCardTools.sizeOf(dir)));
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ResidualBean... beans) {
        if (callback != null) {
            callback.onResidualEmitOne(beans[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onResidualJunkSucceed();
        }
    }
}
