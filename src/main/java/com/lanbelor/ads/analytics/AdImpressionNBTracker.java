package com.lanbelor.ads.analytics;

import com.lanbelor.ads.utils.AmberAdLog;

/**
 * Started by initSDK. Nothing in the SDK feeds it impressions, so it only notes that it started.
 */
public class AdImpressionNBTracker {
    private static final AdImpressionNBTracker sInstance = new AdImpressionNBTracker();

    public static AdImpressionNBTracker getInstance() {
        return sInstance;
    }

    public void init() {
        AmberAdLog.v("AdImpressionNBTracker init");
    }
}
