package com.lanbelor.ads.track;

import android.content.Context;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.utils.AmberAdLog;

/**
 * Logs what a network reports of one ad (request, fill, impression, click) as the network said it.
 */
public class AdTrackListenerImpl {
    private final AbstractAd mAd;
    private String mBiddingParams = "";

    public AdTrackListenerImpl(Context context, AbstractAd ad) {
        mAd = ad;
    }

    public void onAdRequest(IAd ad) {
        log("request");
    }

    public void onAdLoadSuccess(IAd ad) {
        log("load_success");
    }

    public void onAdImpression(IAd ad) {
        log("impression");
    }

    public void onAdClick(IAd ad) {
        log("click");
    }

    /**
     * The bidding config and the placements that won and lost, logged with every later event.
     */
    public void setBiddingParams(String configId, String winPlacementId, String lossPlacementId) {
        mBiddingParams = " bidding " + configId + "," + winPlacementId + "," + lossPlacementId;
    }

    private void log(String what) {
        AmberAdLog.v("AdTrack " + what + " " + mAd.getAdPlatformName() + "," + mAd.getSdkPlacementId() + mBiddingParams);
    }
}
