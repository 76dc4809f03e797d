/*
 * Persists four integer counters for the ad-value events: the two per-type impression counts, plus
 * the start indexes into the impression list for the value and impression checks. It holds no
 * storage of its own. The SharedPreferences, the editor and the sent-event flags all come from the
 * v3 UAC3Preference singleton of the same name, so both classes use that one store.
 */
package com.lanbelor.ads.value.v3_2;

import android.content.SharedPreferences;

public class UAC3Preference {

    private static final UAC3Preference sInstance = new UAC3Preference();
    private static final String KEY_IMP_COUNT_NOT_INTERSTITIAL_V2 = "imp_count_not_interstitial_v2";
    private static final String KEY_IMP_COUNT_INTERSTITIAL_V2 = "imp_count_interstitial_v2";
    private static final String KEY_START_CALCULATE_VALUE_INDEX_V2 = "start_calculate_value_index_v2";
    private static final String KEY_START_CALCULATE_IMP_INDEX_V2 = "start_calculate_imp_index_v2";

    private UAC3Preference(){}

    public static UAC3Preference get() {
        return sInstance;
    }

    private SharedPreferences getSharePreferences() {
        return com.lanbelor.ads.value.v3.UAC3Preference.get().getSharePreferences();
    }

    private SharedPreferences.Editor getEditor() {
        return com.lanbelor.ads.value.v3.UAC3Preference.get().getEditor();
    }

    private void setEventHasSent(String eventName) {
        com.lanbelor.ads.value.v3.UAC3Preference.get().setEventHasSent(eventName);
    }

    public boolean hasEventSent(String eventName) {
        return com.lanbelor.ads.value.v3.UAC3Preference.get().hasEventSent(eventName);
    }

    /**
     * apply() saves asynchronously and reports no failure to the caller.
     */
    public void updateNotInterstitialImpCount(int count) {
        getEditor().putInt(KEY_IMP_COUNT_NOT_INTERSTITIAL_V2, count).apply();
    }

    /**
     * Defaults to 0 when never written, so counting starts from zero.
     */
    public int getNotInterstitialImpCount() {
        return getSharePreferences().getInt(KEY_IMP_COUNT_NOT_INTERSTITIAL_V2, 0);
    }

    public void updateInterstitialImpCount(int count) {
        getEditor().putInt(KEY_IMP_COUNT_INTERSTITIAL_V2, count).apply();
    }

    public int getInterstitialImpCount() {
        return getSharePreferences().getInt(KEY_IMP_COUNT_INTERSTITIAL_V2, 0);
    }

    public void updateStartCalculateValueIndex(int index) {
        getEditor().putInt(KEY_START_CALCULATE_VALUE_INDEX_V2, index).apply();
    }

    public int getStartCalculateValueIndex() {
        // A default of 0 means the first value check sums the impression list from its beginning.
        return getSharePreferences().getInt(KEY_START_CALCULATE_VALUE_INDEX_V2, 0);
    }

    public void updateStartCalculateImpIndex(int index) {
        getEditor().putInt(KEY_START_CALCULATE_IMP_INDEX_V2, index).apply();
    }

    public int getStartCalculateImpIndex() {
        // A default of 0 means the first impression check sums the impression list from its
        // beginning.
        return getSharePreferences().getInt(KEY_START_CALCULATE_IMP_INDEX_V2, 0);
    }
}
