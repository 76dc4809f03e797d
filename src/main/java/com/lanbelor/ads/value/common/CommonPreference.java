/*
 * Stores CommonEvent's per-rule state in the same SharedPreferences file that UAC3Preference uses.
 * Each key is prefixed, which keeps it apart from the unprefixed flags that UAC3 code writes
 * directly. The parameter named eventName actually receives CommonEventBean.getKey().
 */
package com.lanbelor.ads.value.common;

import android.content.SharedPreferences;

import com.lanbelor.ads.value.v3.UAC3Preference;

public class CommonPreference {
    
    private static final String KEY_START_HAS_SENT_COMMON = "start_has_sent_common_";
    private static final String KEY_START_CALCULATE_VALUE_INDEX_COMMON =
            "start_calculate_value_index_common_";
    
    private static final CommonPreference sInstance = new CommonPreference();
    
    private CommonPreference() {
    
    }
    
    public static CommonPreference get() {
        return sInstance;
    }
    
    private SharedPreferences getSharePreferences() {
        return UAC3Preference.get().getSharePreferences();
    }
    
    private SharedPreferences.Editor getEditor() {
        return UAC3Preference.get().getEditor();
    }
    
    /**
     * Written with apply(), so the write to disk happens asynchronously after the in-memory
     * update.
     */
    public void updateStartCalculateValueIndex(String eventName, int startCalculateValueIndex) {
        getEditor().putInt(KEY_START_CALCULATE_VALUE_INDEX_COMMON + eventName,
                startCalculateValueIndex).apply();
    }
    
    /**
     * Defaults to 0, so a rule with no stored start scans from the beginning of the list.
     */
    public int getStartCalculateValueIndex(String eventName) {
        return getSharePreferences().getInt(
                KEY_START_CALCULATE_VALUE_INDEX_COMMON + eventName, 0);
    }
    
    /**
     * Reuses UAC3Preference's boolean flag storage under the prefixed key.
     */
    public void setEventHasSent(String eventName) {
        UAC3Preference.get().setEventHasSent(KEY_START_HAS_SENT_COMMON + eventName);
    }
    
    public boolean hasEventSent(String eventName) {
        return UAC3Preference.get().hasEventSent(KEY_START_HAS_SENT_COMMON + eventName);
    }
}
