/*
 * Handles the all-files-access request on Android 11 (API 30) and later by opening a system
 * settings screen for this app. The request code is passed along so the result comes back to the
 * starter.
 */
package com.pririvo.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.Starter;

public class StorageFeatureScheduler implements FeaturePermissionScheduler {

    @Override
    public boolean matchFeature(Context context, String permission) {
        // On earlier releases this never matches, so those requests are handled elsewhere.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION.equals(permission);
    }

    @Override
    public void scheduleRequestPermission(Starter starter, Chain chain, int reqCode) throws ActivityNotFoundException {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Context context = starter.getActivity();
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // If no activity resolves the per-app all-files-access screen, the general app details
        // page for this package is opened instead; a failure there is left to the caller through
        // the declared ActivityNotFoundException.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
            startActivity(starter, intent, reqCode);
        } else {
            Intent intent2 = (new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)).setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(starter, intent2, reqCode);
        }
    }

    private static void startActivity(Starter starter, Intent intent, int reqCode) {
        starter.startActivityForResult(intent, reqCode);
    }
}
