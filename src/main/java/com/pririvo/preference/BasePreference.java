package com.pririvo.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept for the start screen.
 */
public class BasePreference {
    private static final String SP_NAME = "base_preference";
    private static final String PERMISSION_EVENT_SENT = "permission_event_sent";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasSentPermissionEvent(Context context) {
        return sp(context).getBoolean(PERMISSION_EVENT_SENT, false);
    }

    public static void setPermissioned(Context context) {
        sp(context).edit().putBoolean(PERMISSION_EVENT_SENT, true).apply();
    }
}
