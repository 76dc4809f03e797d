/*
 * Checks that a Unity ad request can be served and hands it to the matching ad class. loadAd
 * reports a failure through the inherited load listener at the first check that fails: an
 * interstitial without an Activity, an empty app id, or an empty placement id. Otherwise it
 * creates and loads a UnityInterstitialAd. Every other ad type fails with its type id in the
 * message.
 */
package com.lanbelor.ads.unity

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.BaseAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.common.AdPlatformNameGetter
import com.lanbelor.ads.common.AdTypeNameGetter
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.unity.interstitial.UnityInterstitialAd
import com.lanbelor.ads.utils.AmberAdLog

/**
 * The constructor may throw AdException, which UnityAdPlatformCreator.createAdController catches.
 */
class UnityController @Throws(AdException::class) constructor(
        context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig){

    /**
     * Kept only for the Activity check, while the interstitial itself is built with
     * mOriginContext.
     */
    val context: Context

    init {
        this.context = context
    }

    override fun loadAd() {
        // 3: interstitial, which needs an Activity context
        if (mAdConfig.adTypeId == 3) {
            // This check comes before the id checks, so an interstitial without an Activity
            // reports "activity is null" even when the ids are also empty.
            if (context !is Activity) {
                mLoadListener.onAdLoadFailure(this, AdError.create(this, "activity is null"))
                return
            }
        }

        // TextUtils.isEmpty treats null and an empty string alike.
        if (TextUtils.isEmpty(mSdkAppId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " appId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "appId is null"))
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }

        if (mAdConfig.adTypeId == 3) {

            // The interstitial gets this controller as its owner and reports its own load result.
            val interstitialAd = UnityInterstitialAd(mOriginContext, this)
            interstitialAd.loadAd()
            return
        }
        // Example: an adTypeId of 1 fails with "Don't support AdTypeId:1."
        mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
    }
}
