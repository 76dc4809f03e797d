package com.renrafen.lib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceId {

    private static final String PREFS = "_lib_device_id";
    private static final String KEY_ID = "device_id";

    /**
     * The Android id, or when the system has none, a random id made once and kept.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /**
     * The advertising id comes from Google Play services, which this build does not have: null.
     */
    public static String getDeviceAdID(Context context) {
        return null;
    }
}
