/*
 * Lets the permission library check storage access itself. On API 30 and above it claims the
 * all-files-access action and asks Environment.isExternalStorageManager; below that it claims
 * READ_EXTERNAL_STORAGE and answers from the WRITE_EXTERNAL_STORAGE grant. The rippleLevel
 * argument is not used.
 */
package com.pririvo.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import arch.talent.permissions.proto.PermissionChecker;

public class StoragePermissionChecker implements PermissionChecker {
    @Override
    public boolean matchFeature(Context context, String permission, int rippleLevel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION.equals(permission);
        } else {
            // TextUtils.equals accepts a null permission without throwing and returns false for
            // it.
            return TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public boolean hasPermission(Context context, String permission, int rippleLevel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public int priority() {
        return 70;
    }
}
