package com.lanbelor.ads.tt_international;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.common.AdTypeNameGetter;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.tt_international.banner.TTInternationalBannerAd;
import com.lanbelor.ads.tt_international.intertitial.TTInternationalInterstitialAd;
import com.lanbelor.ads.utils.AmberAdLog;

/**
 * Pangle controller: a new banner (2) or full-screen video interstitial (3) on every loadAd.
 */
public class TTInternationalController extends BaseAdController {

    public TTInternationalController(Context context, BaseAdConfig config) throws AdException {
        super(context, config);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(String.format("%s %s placementId is null.",
                    AdTypeNameGetter.getTypeName(mAdTypeId),
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId)));
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
            return;
        }
        switch (mAdConfig.adTypeId) {
            case 2:
                new TTInternationalBannerAd(mOriginContext, this).loadAd();
                break;
            case 3:
                new TTInternationalInterstitialAd(mOriginContext, this).loadAd();
                break;
            default:
                mLoadListener.onAdLoadFailure(this,
                        AdError.create(this, String.format("Don't support AdTypeId:%d.", mAdConfig.adTypeId)));
                break;
        }
    }
}
