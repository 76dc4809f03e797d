/*
 * Single preferences store for the ecpm totals and the sent flags of the AC25 events; doubles are
 * kept as strings and parsed back on read.
 */
package com.lanbelor.ads.value;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

class EcpmPreference {
    private static final EcpmPreference sInstance = new EcpmPreference();
    private static final String KEY_AD_VALUE_MICROS_AC_25 = "ad_value_micros_ac_25";
    private static final String KEY_AD_VALUE_MICROS_AC_30 = "ad_value_micros_ac_30";
    /**
     * Global context taken once when the singleton is built; every accessor opens the preferences
     * through it.
     */
    private Context mContext;

    private static final String PREFERENCE_NAME = "_lib_ad_sp_ecpm_value";

    private EcpmPreference() {
        mContext = GlobalConfig.getInstance().getGlobalContext();
    }

    public static EcpmPreference get() {
        return sInstance;
    }

    private SharedPreferences getSharePreferences() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A fresh editor for each write; apply commits asynchronously, but a read right after sees the
     * new value in this process.
     */
    private SharedPreferences.Editor getEditor() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    }

    public void updateAC25AdValueMicros(double ecpm) {
        // String.valueOf keeps the double as text: for example, 0.06 is stored as "0.06" and read
        // back by Double.parseDouble.
        getEditor().putString(KEY_AD_VALUE_MICROS_AC_25, String.valueOf(ecpm)).apply();
    }

    public double getAC25AdValueMicros() {
        // Defaults to "0", so a first run starts from 0.0.
        String value = getSharePreferences().getString(KEY_AD_VALUE_MICROS_AC_25, "0");
        return Double.parseDouble(value);
    }

    public void updateAC30AdValueMicros(double ecpm) {
        getEditor().putString(KEY_AD_VALUE_MICROS_AC_30, String.valueOf(ecpm)).apply();
    }

    public double getAC30AdValueMicros() {
        String value = getSharePreferences().getString(KEY_AD_VALUE_MICROS_AC_30, "0");
        return Double.parseDouble(value);
    }

    /**
     * The type string itself is the key, in the same file as the totals.
     */
    public void updateAc25Type(String type) {
        getEditor().putBoolean(type, true).apply();
    }

    public boolean hasSendAc25Type(String type) {
        return getSharePreferences().getBoolean(type, false);
    }

    /**
     * Generic string lookup that defaults to "[]" when the key is absent.
     */
    public String get(String key) {
        return getSharePreferences().getString(key, "[]");
    }
}
