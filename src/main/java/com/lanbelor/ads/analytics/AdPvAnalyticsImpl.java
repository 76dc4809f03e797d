/*
 * Sends page-view events to StatisticalManager, carrying the page name and the ad ids shown on it
 * as one comma-joined field. The single instance is created on the first getInstance call.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

public class AdPvAnalyticsImpl extends AdPvAnalytics {

    private static final String AD_PV_EVENT = "ad_pv_event";
    private static final String AD_PV_NAME = "ad_pv_name";
    private static final String AD_PV_AD_IDS = "ad_pv_ad_ids";

    private static AdPvAnalyticsImpl adPvAnalytics;

    public static AdPvAnalyticsImpl getInstance() {
        if (adPvAnalytics == null) {
            adPvAnalytics = new AdPvAnalyticsImpl();
        }
        return adPvAnalytics;
    }

    @Override
    public void realSend(Context context, String name, String... adIds) {
        HashMap<String, String> params = new HashMap<>(AdAnalyticsUtils.getDefaultHashMap(context));
        params.put(AD_PV_NAME, name);
        // Joins ids with commas and no trailing comma, so ("a", "b") gives a,b. No ids or a single
        // empty id produce an empty string, and the ad id key is then omitted.
        if (null != adIds) {
            StringBuilder adIdsBuilder = new StringBuilder();
            int size = adIds.length;
            for (int i = 0; i < size; i++) {
                adIdsBuilder.append(adIds[i]);
                if (i < size - 1) {
                    adIdsBuilder.append(",");
                }
            }
            String adIdsStr = adIdsBuilder.toString();
            if (!TextUtils.isEmpty(adIdsStr)) {
                params.put(AD_PV_AD_IDS, adIdsBuilder.toString());
            }
        }
        StatisticalManager.getInstance().sendEvent(context, 12, AD_PV_EVENT, params);
    }

}
