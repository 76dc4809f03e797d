package com.cloud.cleanjunksdk.ad;

import android.os.AsyncTask;
import android.os.Environment;

import com.cloud.cleanjunksdk.task.JunkScanCallback;
import com.cloud.cleanjunksdk.tools.SDCardTools;

import java.io.File;

/**
 * Finds the folders that ad SDKs fill on the shared storage.
 */
public class AdJunkScanTask extends AsyncTask<Void, AdvBean, Void> {
    // Folder (relative to the storage root) and the name shown for it
    private static final String[][] AD_FOLDERS = {
            {"GDTDOWNLOAD", "Tencent Ads"},
            {"ByteDownload", "Pangle Ads"},
            {"UnityAdsCache", "Unity Ads"},
            {"Mobvista", "Mintegral Ads"},
            {"adcache", "Ad cache"},
            {".adcache", "Ad cache"},
    };
    public volatile boolean cancelled;
    private final JunkScanCallback callback;

    public AdJunkScanTask(JunkScanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File root = Environment.getExternalStorageDirectory();
        for (String[] folder : AD_FOLDERS) {
            File dir = new File(root, folder[0]);
            if (cancelled) {
                break;
            }
            if (dir.isDirectory()) {
                publishProgress(new AdvBean(folder[1], dir.getPath(), SDCardTools.sizeOf(dir)));
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(AdvBean... beans) {
        if (callback != null) {
            callback.onAdJunkEmitOne(beans[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onAdJunkSucceed();
        }
    }
}
