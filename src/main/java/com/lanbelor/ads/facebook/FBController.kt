/*
 * Sends a load request to the Facebook ad wrapper that matches the configured ad type. loadAd
 * first rejects an empty placement id with a warning and a load failure. Otherwise it creates a
 * new wrapper for that ad type and starts its load, passing itself as owner so the wrapper reports
 * through this controller's listeners. Banner configs are accepted for only one banner size. Other
 * sizes and unknown ad types end in a load failure rather than an exception.
 */
package com.lanbelor.ads.facebook

import android.content.Context
import android.text.TextUtils
import com.lanbelor.ads.ad.config.BannerAdConfig
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.BaseAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.common.AdPlatformNameGetter
import com.lanbelor.ads.common.AdTypeNameGetter
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.facebook.banner.FBNativeBannerAd
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd
import com.lanbelor.ads.facebook.native_.FacebookNativeAd
import com.lanbelor.ads.facebook.reward_video.FBRewardVideoAd
import com.lanbelor.ads.utils.AmberAdLog

/**
 * Low level class that connects with Facebook API
 *
 */
class FBController @Throws(AdException::class) constructor(context: Context, adConfig: BaseAdConfig) :
    BaseAdController(context, adConfig) {

  override fun loadAd() {
    when {
      TextUtils.isEmpty(mSdkPlacementId) -> {
        AmberAdLog.w(String.format("%s %s placementId is null.",
            AdTypeNameGetter.getTypeName(mAdTypeId), AdPlatformNameGetter.getPlatformName(mAdPlatformId)))
        mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
        return
      }
    }
    when (mAdConfig.adTypeId) {
      1 -> FacebookNativeAd(mOriginContext, this).loadAd()
      2 -> {
        // The cast assumes that ad type 2 always comes with a BannerAdConfig; any other config
        // class throws ClassCastException here.
        when ((mAdConfig as BannerAdConfig).bannerSize) {
          1001 -> FBNativeBannerAd(mOriginContext, this).loadAd()
          else -> {
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
          }
        }
      }
      3 -> FacebookInterstitialAd(mOriginContext, this).loadAd()
      4 -> FBRewardVideoAd(mOriginContext, this).loadAd()
      else -> {
        mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
      }
    }
  }

}
