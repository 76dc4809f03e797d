package com.pririvo.cleaner.utils;

import android.os.Build;

import java.util.Locale;

public class RomUtils {

    /**
     * The device brand in lower case, e.g. "samsung".
     */
    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }
}
