/*
 * Persists per-event state for the rule-based events: the next start index under one key prefix,
 * and the sent flag through UAC3Preference's own flag storage under another prefix. The prefixes
 * keep these entries from colliding with the same event names used by other event families.
 */
package com.lanbelor.ads.value.v3_aeo;

import android.content.SharedPreferences;

import com.lanbelor.ads.value.v3.UAC3Preference;

public class UAC3PreferenceAEO {
    private static final String KEY_START_CALCULATE_VALUE_INDEX_V3_AEO = "start_calculate_value_index_v3_aeo_";
    private static final String KEY_START_HAS_SENT_V3_AEO = "start_has_sent_v3_aeo_";

    private static final UAC3PreferenceAEO sInstance = new UAC3PreferenceAEO();

    private UAC3PreferenceAEO() {
    }

    public static UAC3PreferenceAEO get() {
        return sInstance;
    }

    private SharedPreferences getSharePreferences() {
        return UAC3Preference.get().getSharePreferences();
    }

    private SharedPreferences.Editor getEditor() {
        return UAC3Preference.get().getEditor();
    }

    public void updateStartCalculateValueIndex(String valueKey, int index) {
        getEditor().putInt(KEY_START_CALCULATE_VALUE_INDEX_V3_AEO + valueKey, index).apply();
    }

    public int getStartCalculateValueIndex(String valueKey) {
        // Defaults to 0, so a rule that has never fired counts from the first impression.
        return getSharePreferences().getInt(KEY_START_CALCULATE_VALUE_INDEX_V3_AEO + valueKey, 0);
    }

    public void setEventHasSent(String eventName) {
        // The prefix keeps this flag separate from the VO family's flag for an event with the same
        // name.
        UAC3Preference.get().setEventHasSent(KEY_START_HAS_SENT_V3_AEO + eventName);
    }

    public boolean hasEventSent(String eventName) {
        return UAC3Preference.get().hasEventSent(KEY_START_HAS_SENT_V3_AEO + eventName);
    }
}
