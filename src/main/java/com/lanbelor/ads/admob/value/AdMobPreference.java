/*
 * Persists the ad-value totals and the sent flags for the one-time events in one private
 * SharedPreferences file. Each update opens a new editor and uses apply, so the disk write happens
 * asynchronously. Reads fall back to 0 or false when a key was never written.
 */
package com.lanbelor.ads.admob.value;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

class AdMobPreference {

    private static final String PREFERENCE_NAME = "_lib_ad_sp_admob";

    private static final String KEY_AD_VALUE_MICROS_AC_25 = "ad_value_micros_ac_25";
    private static final String KEY_AD_VALUE_MICROS_AC_30 = "ad_value_micros_ac_30";

    /**
     * Created at class initialization, capturing whatever global context GlobalConfig holds at
     * that moment.
     */
    private static final AdMobPreference sInstance = new AdMobPreference();
    private Context mContext;

    private AdMobPreference() {
        mContext = GlobalConfig.getInstance().getGlobalContext();
    }

    public static AdMobPreference get() {
        return sInstance;
    }

    private SharedPreferences getSharePreferences() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    }

    public void updateAC25AdValueMicros(long value) {
        getEditor().putLong(KEY_AD_VALUE_MICROS_AC_25, value).apply();
    }

    public long getAC25AdValueMicros() {
        return getSharePreferences().getLong(KEY_AD_VALUE_MICROS_AC_25, 0);
    }

    public void updateAC30AdValueMicros(long value) {
        getEditor().putLong(KEY_AD_VALUE_MICROS_AC_30, value).apply();
    }

    public long getAC30AdValueMicros() {
        return getSharePreferences().getLong(KEY_AD_VALUE_MICROS_AC_30, 0);
    }

    /**
     * The event name itself is the key, so each flag sits beside the two totals in the same file.
     */
    public void updateAc25Type(String type) {
        getEditor().putBoolean(type, true).apply();
    }

    /**
     * Returns false for a name that was never written, which lets the event fire.
     */
    public boolean hasSendAc25Type(String type) {
        return getSharePreferences().getBoolean(type, false);
    }
}
