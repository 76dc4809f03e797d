/*
 * Wraps one private SharedPreferences file, opened through the global context. Boolean flags keyed
 * by event name record one-shot events that have already been sent. CommonPreference stores its
 * prefixed keys in the same file.
 */
package com.lanbelor.ads.value.v3;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

public class UAC3Preference {

    private static final String PREFERENCE_NAME = "_lib_ad_sp_ad_value_v3";

    private Context mContext;
    
    private static final UAC3Preference sInstance = new UAC3Preference();

    private UAC3Preference() {
        mContext = GlobalConfig.getInstance().getGlobalContext();
    }

    public static UAC3Preference get() {
        return sInstance;
    }

    public SharedPreferences getSharePreferences() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call opens a fresh editor, so every write must be applied on the editor it came from.
     */
    public SharedPreferences.Editor getEditor() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    }
    
    public void setEventHasSent(String eventName) {
        getEditor().putBoolean(eventName, true).apply();
    }
    
    /**
     * Defaults to false, so an event never flagged counts as unsent.
     */
    public boolean hasEventSent(String eventName) {
        return getSharePreferences().getBoolean(eventName, false);
    }
}
