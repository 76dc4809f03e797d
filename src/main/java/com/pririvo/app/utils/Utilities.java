package com.pririvo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Small helpers shared by the settings, about, rating and toolbar screens.
 */
public class Utilities {

    public static final boolean ATLEAST_O = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's targetSdkVersion.
     */
    public static int getTargetVersionCode(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * False for null, and for an activity that is finishing or destroyed.
     */
    public static boolean isValidateContext(Context context) {
        if (context instanceof Activity) {
            return WindowUtils.isActivityAvailable((Activity) context);
        }
        return context != null;
    }

    public static int pxFromDp(float dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
