package com.cloud.cleanjunksdk.similar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;

import com.cloud.cleanjunksdk.ad.PermissionChecker2;
import com.cloud.cleanjunksdk.task.CleanImpl;
import com.cloud.cleanjunksdk.task.SimilarScanCallBack;
import com.cloud.cleanjunksdk.tools.SDCardTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Groups the pictures (.jpg, .jpeg, .png) of the shared storage that look alike: their 8x8
 * average hashes differ in at most MAX_DISTANCE of 64 bits. Oldest pictures first.
 */
public class SimilarScanTask extends AsyncTask<Void, PicSimilarInfo, Boolean> {
    private static final int MAX_DISTANCE = 5;
    public volatile boolean cancelled;
    private final Context context = CleanImpl.getAppContext();
    private final SimilarScanCallBack callback;

    public SimilarScanTask(SimilarScanCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (!PermissionChecker2.hasPermission(context)) {
            return false;
        }
        List<File> files = new ArrayList<>();
        SDCardTools.listFiles(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        List<File> pictures = new ArrayList<>();
        // hash, pixel count
        List<long[]> marks = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (cancelled) {
                return true;
            }
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                SimilarScanStatus.scanNow = file.getPath();
                long[] mark = markOf(file);
                if (mark != null) {
                    pictures.add(file);
                    marks.add(mark);
                }
            }
        }
        boolean[] grouped = new boolean[pictures.size()];
        for (int i = 0; i < pictures.size() && !cancelled; i++) {
            if (grouped[i]) {
                continue;
            }
            List<Integer> group = new ArrayList<>();
            for (int j = i; j < pictures.size(); j++) {
                if (!grouped[j] && Long.bitCount(marks.get(i)[0] ^ marks.get(j)[0]) <= MAX_DISTANCE) {
                    grouped[j] = true;
                    group.add(j);
                }
            }
            if (group.size() > 1) {
                int best = group.get(0);
                for (int k : group) {
                    if (marks.get(k)[1] > marks.get(best)[1] || marks.get(k)[1] == marks.get(best)[1]
                            && pictures.get(k).length() > pictures.get(best).length()) {
                        best = k;
                    }
                }
                List<PicInfo> infos = new ArrayList<>();
                for (int k : group) {
                    infos.add(new PicInfo(pictures.get(k).getPath(), pictures.get(k).length(), k == best));
                }
                publishProgress(new PicSimilarInfo(infos));
            }
        }
        return true;
    }

    /**
     * The picture's average hash (a bit per cell of an 8x8 grey copy: brighter than the mean) and
     * its pixel count; null when it does not decode.
     */
    private static long[] markOf(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        long pixels = (long) options.outWidth * options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] colors = new int[64];
        small.getPixels(colors, 0, 8, 0, 0, 8, 8);
        bitmap.recycle();
        int[] grey = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            grey[i] = (Color.red(colors[i]) * 299 + Color.green(colors[i]) * 587 + Color.blue(colors[i]) * 114) / 1000;
            sum += grey[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            if (grey[i] * 64L > sum) {
                hash |= 1L << i;
            }
        }
        return new long[]{hash, pixels};
    }

    @Override
    protected void onProgressUpdate(PicSimilarInfo... infos) {
        if (callback != null) {
            callback.onSmilarEmitOne(infos[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean permitted) {
        if (callback == null) {
            return;
        }
        if (permitted) {
            callback.onSmilarScanFinish();
        } else {
            callback.onSmilarleError(4001);
        }
    }
}
