package com.pririvo.app.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.storage.StorageManager;

import java.io.IOException;
import java.util.UUID;

public class AppSizeUtils {
    /**
     * StorageStatsManager needs API 26. Sums app and data bytes (data includes cache) for the package's uid on
     * the default volume, so packages sharing a uid are counted together. Returns 0 when the query
     * throws IOException.
     */
    public static long getAppSizeO(Context context, ApplicationInfo info) {
        StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        UUID uuid = StorageManager.UUID_DEFAULT;

        int uid = getUid(context, info.packageName);

        long size = 0;
        try {
            StorageStats stat = stats.queryStatsForUid(uuid, uid);
            size = stat.getAppBytes() + stat.getDataBytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    public static int getUid(Context context, String packageName) {
        int uid = -1;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            uid = ai.uid;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 when the package is not installed.
        return uid;
    }
}
