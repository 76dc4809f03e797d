/*
 * Controller that turns FlowAdData from the config extras into a concrete flow banner ad. loadAd
 * runs three guards in order (placement id, data, network), each reporting a load failure and
 * stopping. It then builds a web or default banner ad from the data and hands loading to it, and
 * that ad reports success itself.
 */
package com.lanbelor.ads.banner.flow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.banner.base.AbsBannerController;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.FlowAdUtils;

/**
 * the BannerAdController for flow ad
 *
 */
public class FlowBannerController extends AbsBannerController {

    /**
     * the flow ad data
     */
    private FlowAdData mFlowAdData;

    public FlowBannerController(@NonNull Context context,
            @NonNull BannerAdConfig config) throws AdException {
        super(context, config);
        // The cast fails with ClassCastException if extras holds another type; a null value is
        // allowed here and rejected in loadAd.
        mFlowAdData = (FlowAdData) config.extras;
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("flow placementId is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
            return;
        }

        if (mFlowAdData == null) {
            AmberAdLog.w("flow ad data is null");
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "FlowAdData is null"));
            return;
        }

        if (!FlowAdUtils.checkNetworkCanUse(getAppContext())) {
            AmberAdLog.w("the network is unavailable");
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "the network is unavailable"));
            return;
        }

        FlowBannerAd flowBannerAd = null;
        // The web check comes first, so data that passes both checks gets a FlowWebBannerAd.
        if (FlowAdData.isWebAd(mFlowAdData)) {
            flowBannerAd = new FlowWebBannerAd(mOriginContext, this, mFlowAdData);
        } else if (FlowAdData.isSourceSetAd(mFlowAdData)) {
            flowBannerAd = new FlowDefaultBannerAd(mOriginContext, this, mFlowAdData);
        }

        // Reached when the data is neither a web nor a source-set ad, so no ad can be built.
        if (flowBannerAd == null) {
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "FlowBannerAd is null."));
        } else {
            flowBannerAd.loadAd();
        }
    }
}
