package com.cloud.cleanjunksdk.filescan;

import android.os.AsyncTask;
import android.os.Environment;

import com.cloud.cleanjunksdk.task.JunkScanCallback;
import com.cloud.cleanjunksdk.tools.SDCardTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds installer (.apk), temporary (.tmp, .temp) and log (.log) files on the shared storage.
 */
public class FileScanTask extends AsyncTask<Void, Object, Void> {
    public volatile boolean cancelled;
    private final JunkScanCallback callback;

    public FileScanTask(JunkScanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<File> files = new ArrayList<>();
        SDCardTools.listFiles(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            if (cancelled) {
                break;
            }
            String name = file.getName();
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".apk")) {
                publishProgress(new ApkBean(name, file.getPath(), file.length()));
            } else if (lower.endsWith(".tmp") || lower.endsWith(".temp")) {
                publishProgress(new TmpBean(name, file.getPath(), file.length()));
            } else if (lower.endsWith(".log")) {
                publishProgress(new LogBean(name, file.getPath(), file.length()));
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... beans) {
        if (callback == null) {
            return;
        }
        if (beans[0] instanceof ApkBean) {
            callback.onApkJunkEmitOne((ApkBean) beans[0]);
        } else if (beans[0] instanceof TmpBean) {
            callback.onTmpJunkEmitOne((TmpBean) beans[0]);
        } else {
            callback.onLogJunkEmitOne((LogBean) beans[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onApkJunkScanSucceed();
            callback.onTmpJunkScanSucceed();
            callback.onLogJunkScanSucceed();
        }
    }
}
