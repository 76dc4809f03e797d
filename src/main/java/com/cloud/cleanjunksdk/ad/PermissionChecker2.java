package com.cloud.cleanjunksdk.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

/**
 * Whether the scans may read the shared storage: all-files access on R and later, else the
 * storage write grant.
 */
public class PermissionChecker2 {
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
