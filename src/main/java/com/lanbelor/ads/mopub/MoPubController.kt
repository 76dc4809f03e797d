/*
 * Loads MoPub ads for one ad config. loadAd runs guard checks, then picks a native, banner,
 * interstitial or reward video loader by ad type id and passes itself to it as the controller.
 * Each guard that fails reports one failure to the load listener and returns, so no loader starts.
 */
package com.lanbelor.ads.mopub

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.BaseAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.common.AdPlatformNameGetter
import com.lanbelor.ads.common.AdTypeNameGetter
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.mopub.banner.MoPubBannerAd
import com.lanbelor.ads.mopub.interstitial.MoPubInterstitialAd
import com.lanbelor.ads.mopub.native_.MoPubNativeAd
import com.lanbelor.ads.mopub.reward.MoPubRewardVideoAd
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.utils.NetUtil

class MoPubController @Throws(AdException::class) constructor(
    val context: Context,
    adConfig: BaseAdConfig
) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        // Ad type ids: 1 native, 2 banner, 3 interstitial, 4 reward video
        if (mAdConfig.adTypeId == 4) {
            // Reward video needs an Activity, and this check runs before the placement and network
            // checks.
            if (context !is Activity) {
                AmberAdLog.w("$adPlatformId Activity context is null")
                mLoadListener.onAdLoadFailure(this, AdError.create(this, "Activity context is null"))
                return
            }
        }
        // The guards run in order, so with ad type 5 and an empty placement id the reported error
        // is the placement one, not the unsupported type one.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            // 广告位ID为空时，不能去请求广告
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId).toString() + " " +
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this,"placementId is null"))
            return
        } else if (!NetUtil.hasNetWork(BaseAdController.getAppContext())) {
            // 设备无网络，不能去请求广告
            AmberAdLog.w("the network is unavailable")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "the network is unavailable"))
            return
        }
        when (mAdConfig.adTypeId) {
            1 -> {
                MoPubNativeAd(mOriginContext, this).loadAd()
            }
            2 -> {
                MoPubBannerAd(mOriginContext, this).loadAd()
            }
            3 -> {
                MoPubInterstitialAd(mOriginContext, this).loadAd()
            }
            4 -> {
                // Only reward video first runs the MoPubUtils init with the placement id, before
                // its loader is built.
                MoPubUtils.getInstance().init(mOriginContext, mSdkPlacementId)
                MoPubRewardVideoAd(mOriginContext, this).loadAd()
            }
            else -> {
                // Reached only after the placement and network checks have passed.
                mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
            }
        }
    }
}
