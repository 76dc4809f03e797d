package com.pririvo.app.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    /**
     * True on Xiaomi's MIUI, whose notification shade ignores custom heads-up views.
     */
    public static boolean isMiui(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
