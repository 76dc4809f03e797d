package com.cloud.cleanjunksdk.bigfile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.cloud.cleanjunksdk.ad.PermissionChecker2;
import com.cloud.cleanjunksdk.task.BigFileScanCallBack;
import com.cloud.cleanjunksdk.task.CleanImpl;
import com.cloud.cleanjunksdk.tools.SDCardTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds the files on the shared storage of at least threshold bytes (10 MB unless set).
 */
public class BigFileScanTask extends AsyncTask<Void, BigFile, Boolean> {
    // File extensions of each type code, by code: 0 other, 1 image, 2 music, 3 video, 4 word,
    // 5 psd, 6 pdf, 7 zip, 8 apk
    private static final String[][] TYPES = {
            {},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"},
            {"mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma"},
            {"mp4", "mkv", "avi", "3gp", "mov", "wmv", "flv", "webm"},
            {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"},
            {"psd"},
            {"pdf"},
            {"zip", "rar", "7z", "tar", "gz"},
            {"apk"},
    };
    public volatile boolean cancelled;
    public long threshold = 10L * 1024 * 1024;
    private final Context context = CleanImpl.getAppContext();
    private final BigFileScanCallBack callback;

    public BigFileScanTask(BigFileScanCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (!PermissionChecker2.hasPermission(context)) {
            return false;
        }
        List<File> files = new ArrayList<>();
        SDCardTools.listFiles(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            if (cancelled) {
                break;
            }
            BigFileScanStatus.nowAddress = file.getParent();
            if (file.length() >= threshold) {
                BigFileScanStatus.storagebigfileSum += file.length();
                publishProgress(new BigFile(file.getName(), file.getPath(), file.length(), typeOf(file.getName())));
            }
        }
        return true;
    }

    static int typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int type = 1; type < TYPES.length; type++) {
            if (Arrays.asList(TYPES[type]).contains(ext)) {
                return type;
            }
        }
        return 0;
    }

    @Override
    protected void onProgressUpdate(BigFile... files) {
        if (callback != null) {
            callback.onBigFileEmitOne(files[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean permitted) {
        if (callback == null) {
            return;
        }
        if (permitted) {
            callback.onBigFileScanFinish();
        } else {
            callback.onBigFileError(4001);
        }
    }
}
