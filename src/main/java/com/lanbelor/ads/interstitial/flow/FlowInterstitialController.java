/*
 * Controller that checks the placement id, the FlowAdData taken from the config's extras and
 * network availability, reporting the first failed check through onAdLoadFailure. Otherwise it
 * builds a fresh FlowInterstitialAd and starts its load.
 */
package com.lanbelor.ads.interstitial.flow;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.base.AbsInterstitialController;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.FlowAdUtils;

public class FlowInterstitialController extends AbsInterstitialController {

    private FlowAdData mFlowAdData;
    public FlowInterstitialController(Context context, InterstitialAdConfig interstitialAdConfig) throws AdException {
        super(context, interstitialAdConfig);
        // Null when the config carries no extras; loadAd then fails with "FlowAdData is null".
        mFlowAdData = (FlowAdData) interstitialAdConfig.extras;
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("flow interstitial placementId is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
            return;
        }
        if (mFlowAdData == null) {
            AmberAdLog.w("FlowAdData is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "FlowAdData is null"));
            return;
        }
        if (!FlowAdUtils.checkNetworkCanUse(getAppContext())) {
            AmberAdLog.w("the network is unavailable");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "the network is unavailable"));
            return;
        }
        // Each new ad starts in IDLE, so each successful loadAd gets its own identifier and
        // receiver.
        FlowInterstitialAd flowInterstitialAd = new FlowInterstitialAd(mOriginContext, this, mFlowAdData);
        flowInterstitialAd.loadAd();
    }
}
