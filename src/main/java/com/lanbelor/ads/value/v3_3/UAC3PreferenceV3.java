/*
 * Persists, for each threshold suffix, the impression-list index from which the next sum starts.
 * The values live in the shared preferences owned by UAC3Preference under their own key prefix,
 * which keeps them apart from the other event families.
 */
package com.lanbelor.ads.value.v3_3;

import android.content.SharedPreferences;

import com.lanbelor.ads.value.v3.UAC3Preference;

public class UAC3PreferenceV3 {

    private static final String KEY_START_CALCULATE_VALUE_INDEX_V3 = "start_calculate_value_index_v3_";

    private static final UAC3PreferenceV3 sInstance = new UAC3PreferenceV3();

    private UAC3PreferenceV3() {
    }

    public static UAC3PreferenceV3 get() {
        return sInstance;
    }

    private SharedPreferences getSharePreferences() {
        return UAC3Preference.get().getSharePreferences();
    }

    private SharedPreferences.Editor getEditor() {
        return UAC3Preference.get().getEditor();
    }

    public void updateStartCalculateValueIndex(String valueKey, int index) {
        // apply() writes to disk asynchronously, but a following getInt already sees the new
        // value.
        getEditor().putInt(KEY_START_CALCULATE_VALUE_INDEX_V3 + valueKey, index).apply();
    }

    public int getStartCalculateValueIndex(String valueKey) {
        // Defaults to 0, so a threshold that has never fired counts from the first impression.
        return getSharePreferences().getInt(KEY_START_CALCULATE_VALUE_INDEX_V3 + valueKey, 0);
    }
}
