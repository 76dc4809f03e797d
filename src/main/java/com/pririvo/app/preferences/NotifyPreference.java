/*
 * Reads and writes notification settings in one private SharedPreferences file: a one-way flag
 * recording that the notification settings were clicked, and a style index.
 */
package com.pririvo.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyPreference {

    /**
     * 主题目前就是黑白两套
     */
    public @interface NOTIFY_STYLE {
        /**
         * Constants declared in an annotation type are implicitly public static final ints.
         */
        int STYLE_WHITE = 0;
        int STYLE_BLACK = 1;
    }

    private static final String SP_NAME = "launcher_notify_config";
    private static final String KEY_CLICKED_NOTIFY_SETTINGS = "CLICKED_NOTIFY_SETTINGS";
    private static final String KEY_NOTIFY_STYLE = "NOTIFY_STYLE";

    private static SharedPreferences getSp(Context context) {

        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean clickedNotifySettings(Context context) {

        return getSp(context).getBoolean(KEY_CLICKED_NOTIFY_SETTINGS, false);
    }

    public static void onClickNotifySettings(Context context) {

        // This class never clears the flag; apply commits the write in the background.
        getSp(context).edit().putBoolean(KEY_CLICKED_NOTIFY_SETTINGS, true).apply();
    }

    public static int getNotifyStyleType(Context context) {

        // Falls back to STYLE_BLACK (1) when no value is stored.
        return getSp(context).getInt(KEY_NOTIFY_STYLE, NOTIFY_STYLE.STYLE_BLACK);
    }


}
