package com.lanbelor.ads.facebook.util;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;

public class FacebookUtil {

    private FacebookUtil() {
    }

    /**
     * The placement to request: the test placement in test mode (when set), else the placement the
     * bid answered for (when set), else the configured one.
     */
    public static String selectRequestSdkPlacementId(String sdkPlacementId, String biddingResponsePlacementId,
                                                     String sdkTestPlacementId) {
        if (AmberAdSdk.getInstance().isTestAd() && !TextUtils.isEmpty(sdkTestPlacementId)) {
            return sdkTestPlacementId;
        }
        return TextUtils.isEmpty(biddingResponsePlacementId) ? sdkPlacementId : biddingResponsePlacementId;
    }
}
