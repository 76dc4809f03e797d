/*
 * Reports whether the ad config chain request succeeded or failed, tagging each event with the app
 * id and unit id given to the constructor. Both senders clear and refill one map kept by the
 * instance, so a second call reuses the map from the first.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

public class AdRequestAnalyticsAdapter {

    private final Context mContext;

    private static final String REQUEST_SUCCESS = "ad_chain_request_success";
    private static final String REQUEST_ERROR = "ad_chain_request_error";
    /**
     * Key for the error text, sent only by sendRequestAdConfigError.
     */
    private static final String REQUEST_ERROR_MSG = "reqeust_error_msg";
    private static final String AD_AMBER_ID = "ad_amber_id";
    private static final String AD_POS_ID = "ad_pos_id";

    private String amberAppId;
    private String adUnitId;
    private HashMap<String, String> analyticsHashMap;

    public AdRequestAnalyticsAdapter(Context mContext, String amberAppId, String adUnitId) {
        this.mContext = mContext;
        this.amberAppId = amberAppId;
        this.adUnitId = adUnitId;
        analyticsHashMap = new HashMap<>();
    }

    public void sendRequestAdConfigSuccess() {
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        analyticsHashMap.put(AD_AMBER_ID, amberAppId);
        analyticsHashMap.put(AD_POS_ID, adUnitId);
        StatisticalManager.getInstance().sendEvent(mContext, 16, REQUEST_SUCCESS, analyticsHashMap);
    }

    /**
     * Same fields as the success event plus the message, which is stored as passed, without
     * trimming.
     */
    public void sendRequestAdConfigError(String message) {
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        analyticsHashMap.put(REQUEST_ERROR_MSG, message);
        analyticsHashMap.put(AD_AMBER_ID, amberAppId);
        analyticsHashMap.put(AD_POS_ID, adUnitId);
        StatisticalManager.getInstance().sendEvent(mContext, 16, REQUEST_ERROR, analyticsHashMap);
    }
}
