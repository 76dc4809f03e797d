package com.lorlebex.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in its own preferences file.
 */
public class DataUtils {
    private static final String PREFS = "lorlebex_cloud_scan_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveRegionValue(Context context, Region region) {
        if (region != null) {
            saveIntValue(context, "client_region", region.ordinal());
        }
    }

    /** The stored region, or the region with ordinal defaultValue when none is stored. */
    public static Region getRegionValue(Context context, int defaultValue) {
        return Region.values()[getIntValue(context, "client_region", defaultValue)];
    }

    public static void saveIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
