/*
 * Persists a three-state EEA-user flag as an int in a private preferences file: unset, true or
 * false.
 */
package com.lanbelor.ads.utils.privacy;

import android.content.Context;

class EEAUserPreferences {

    static final int IS_EEA_USER_VALUE_UNSET = 0;
    static final int IS_EEA_USER_VALUE_TRUE = 1;
    static final int IS_EEA_USER_VALUE_FALSE = 2;

    private static final String SP_NAME = "_ads_lib_eea_user_preference";
    private static final String IS_EEA_USER = "_is_eea_user";

    private EEAUserPreferences() {
        // no op.
    }

    /**
     * apply writes asynchronously: getIsEEAUser in this process sees the value at once, but it
     * reaches disk later.
     */
    static void setIsEEAUser(Context context, int value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(IS_EEA_USER, value).apply();
    }

    /**
     * Returns IS_EEA_USER_VALUE_UNSET when nothing was ever stored.
     */
    static int getIsEEAUser(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(IS_EEA_USER,
                        IS_EEA_USER_VALUE_UNSET);
    }
}
