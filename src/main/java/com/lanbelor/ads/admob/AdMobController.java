/*
 * Sends an AdMob load request to a new ad object chosen by the configured ad type, after checking
 * that an SDK placement id is present.
 */
package com.lanbelor.ads.admob;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.options.InterstitialAdOptions;
import com.lanbelor.ads.admob.banner.AdMobBannerAd;
import com.lanbelor.ads.admob.interstitial.AdMobInterstitialAd;
import com.lanbelor.ads.admob.native_.AdMobNativeAd;
import com.lanbelor.ads.admob.openad.AdMobOpenAd;
import com.lanbelor.ads.admob.reward_video.AdMobRewardVideoAd;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.common.AdTypeNameGetter;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.AmberAdLog;

public class AdMobController extends BaseAdController {

    protected AdMobController(Context context, BaseAdConfig config) throws AdException {
        super(context, config);
    }

    @Override
    public void loadAd() {
        // A null or empty placement id fails the load at once, with a warning naming the type and
        // platform, so no ad object is created.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(String.format("%s %s placementId is null.",
                    AdTypeNameGetter.getTypeName(mAdTypeId),
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId)));
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
            return;
        }

        // Each call builds a new ad object with this controller as its owner and starts its load.
        switch (mAdConfig.adTypeId) {
            case 1:
                new AdMobNativeAd(mOriginContext, this).loadAd();
                break;
            case 3:
                // A null options value leads to a normal interstitial; only useOpenAds set to true
                // selects the open ad.
                InterstitialAdOptions options = (InterstitialAdOptions) mAdConfig.adOptions;
                if (null == options || !options.useOpenAds) {
                    new AdMobInterstitialAd(mOriginContext, this).loadAd();
                } else {
                    new AdMobOpenAd(mOriginContext, this).loadAd();
                }
                break;
            case 2:
                new AdMobBannerAd(mOriginContext, this).loadAd();
                break;
            case 4:
                new AdMobRewardVideoAd(mOriginContext, this).loadAd();
                break;
            default:
                // An unknown type id fails with the id in the message; for example, adTypeId 5
                // gives "Don't support AdTypeId:5.".
                mLoadListener.onAdLoadFailure(this,
                        AdError.create(this,
                                String.format("Don't support AdTypeId:%d.", mAdConfig.adTypeId)));
                break;
        }

    }

}
