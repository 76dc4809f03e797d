/*
 * Stores two values per ad placement in a private SharedPreferences file opened from the global
 * context: an integer level and the unit id that last filled. Each key is a fixed prefix plus the
 * placement id, so placements never share a key, and reads return -1 or an empty string when
 * nothing is stored.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

public class CSSharePreferences {

    private static final String PREFERENCE_NAME = "lib_ad_cloud_smith_v2";

    private static final String CS_LEVEL = "cs_level_";
    private static final String CS_LAST_FILL_UNIT_ID = "cs_last_fill_unit_id_";

    private CSSharePreferences() {
    }

    private static SharedPreferences getSp() {
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    }

    public static void updateCSLevel(String placementId, int level) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getCSLevel call right after this already sees the new level.
        getEditor().putInt(CS_LEVEL + placementId, level).apply();
    }

    public static int getCSLevel(String placementId) {
        return getSp().getInt(CS_LEVEL + placementId, -1);
    }

    public static void updateCSLastFillUnitId(String placementId, String unitId) {
        getEditor().putString(CS_LAST_FILL_UNIT_ID + placementId, unitId).apply();
    }

    public static String getCSLastFillUnitId(String placementId) {
        return getSp().getString(CS_LAST_FILL_UNIT_ID + placementId, "");
    }
}
