package com.ixvoro.filemaster.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.ixvoro.filemaster.DocumentsApplication;
import com.renrafen.lib.statistical.StatisticalManager;

/**
 * The file-master settings screen: hosts SettingsFragment and keeps its switches in the default
 * preferences.
 */
public class SettingsActivity extends Activity {

    private static final String KEY_FILE_HIDDEN = "pref_show_hidden_files";
    private static final String KEY_RECENT_MEDIA = "pref_show_recent_media";
    private static final String KEY_MEDIA_ANIMATION = "pref_show_media_animation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getPrimaryColor(Context context) {
        return ContextCompat.getColor(context, com.pririvo.R.color.ui_accent);
    }

    public static boolean getDisplayFileHidden(Context context) {
        return prefs(context).getBoolean(KEY_FILE_HIDDEN, false);
    }

    public static void setDisPlayFileHidden(boolean show) {
        prefs(DocumentsApplication.getInstance()).edit().putBoolean(KEY_FILE_HIDDEN, show).apply();
    }

    public static boolean getDisplayRecentMedia() {
        return prefs(DocumentsApplication.getInstance()).getBoolean(KEY_RECENT_MEDIA, false);
    }

    public static void setDisPlayRecentMedia(boolean show) {
        prefs(DocumentsApplication.getInstance()).edit().putBoolean(KEY_RECENT_MEDIA, show).apply();
    }

    public static boolean getShowMediaAnimation() {
        return prefs(DocumentsApplication.getInstance()).getBoolean(KEY_MEDIA_ANIMATION, true);
    }

    public static void setShowMediaAnimation(boolean show) {
        prefs(DocumentsApplication.getInstance()).edit().putBoolean(KEY_MEDIA_ANIMATION, show).apply();
    }

    public static void logSettingEvent(String name) {
        StatisticalManager.getInstance().sendEvent(DocumentsApplication.getInstance(), Integer.MAX_VALUE,
                "setting_click_" + name);
    }
}
