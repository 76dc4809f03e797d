/*
 * Static helpers that check and request storage access, split at Android 11 (API 30): from that
 * level on the all-files-access grant is used, and below it the read and write external storage
 * permissions. requestPermission builds a chain with the permission library, fills the rationale
 * and settings-guide texts from the same strings, and starts the request.
 */
package com.pririvo.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;
import arch.talent.permissions.Request;
import arch.talent.permissions.impls.DefaultUIFactory;

import com.pririvo.R;

public class StoragePermission {
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns a new array on each call, with one entry on API 30 and above and two below it.
     */
    public static String[] requiredPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return new String[] {Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    public static void requestPermission(Context context, @StringRes int msgResId, Runnable onGranted, PermissionCallbacks callbacks) {
        Request.Builder requestBuilder = PermissionsDog.getDefault()
                .newChain(context)
                .requestPermissions(requiredPermissions());
        // Below API 30, both the rationale count and the retry count are set to zero.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            requestBuilder.maxRationCount(0);
            requestBuilder.maxRetryCount(0);
        }

        Bundle ration = DefaultUIFactory.toDefaultRationBundle(context.getString(R.string.permission_requested),
                context.getString(R.string.permission_float_btn),
                context.getString(android.R.string.cancel),
                context.getString(msgResId), 0);
        // The raw resource id is also stored so FloatPermissionDialog can load the message itself;
        // that dialog uses its default text when the id is 0 or absent.
        ration.putInt(FloatPermissionDialog.KEY_RATIONALE_RES_ID, msgResId);
        requestBuilder.rationaleBundle(ration)
                .appSettingsBundle(context.getString(R.string.permission_requested),
                        context.getString(R.string.permission_float_btn),
                        context.getString(android.R.string.cancel),
                        context.getString(msgResId), 0)
                .addFlags(8)
                .addFlags(16);

        // A null onGranted is simply not registered.
        if (onGranted != null) {
            requestBuilder.runOnGrantedBeforeRequest(onGranted);
        }
        requestBuilder.callback(callbacks).build().request();
    }
}
