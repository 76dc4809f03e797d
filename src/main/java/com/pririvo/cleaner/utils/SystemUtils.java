package com.pririvo.cleaner.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.pririvo.cleaner.base.PermissionBaseActivity;

/**
 * The special permissions the deep clean rests on: accessibility (our CleanAccessbilityService),
 * drawing over other apps, usage access, and the notification listener.
 */
public class SystemUtils {

    private static final String ACCESSIBILITY_SERVICE = "com.pririvo.cleaner.CleanAccessbilityService";

    /**
     * Accessibility and overlay together, the two the deep clean needs.
     */
    public static boolean isAllPermissionGranted(Context context) {
        return isAccessibilitySettingsOn(context) && isOverlayOn(context);
    }

    public static boolean isAccessibilitySettingsOn(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        String service = context.getPackageName() + "/" + ACCESSIBILITY_SERVICE;
        for (String enabled : services.split(":")) {
            if (enabled.equalsIgnoreCase(service)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOverlayOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static boolean isUsagePermissionSet(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isNotificationServiceEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Opens the system "draw over other apps" page for this app with request code 1001.
     * True when the page was started.
     */
    public static boolean requestFloatPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, PermissionBaseActivity.CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
