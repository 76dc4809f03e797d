/*
 * Starts loading an AppLovin ad for one placement. It picks an ad class from the config's type id
 * and the creator's useMax flag: the MAX class, which needs an Activity, or the non-MAX class of
 * the same type, and passes itself to it. Failures found here go straight to mLoadListener, and no
 * ad object is created. For IBiddingExt, it collects bidding listeners and hands out copies
 * through getOnBiddingListener, while the win and loss callbacks only log and the virtual eCPM
 * stays fixed at -1.
 */
package com.lanbelor.ads.applovin

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.BaseAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.applovin.max.banner.AppLovinBannerAd
import com.lanbelor.ads.applovin.max.interstitial.AppLovinInterstitialAd
import com.lanbelor.ads.applovin.max.reward.AppLovinRewardVideoAd
import com.lanbelor.ads.common.AdPlatformNameGetter
import com.lanbelor.ads.common.AdTypeNameGetter
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.protocol.IBiddingExt
import com.lanbelor.ads.protocol.OnBiddingListener
import com.lanbelor.ads.track.IAdTrackExt
import com.lanbelor.ads.utils.AmberAdLog

class AppLovinController @Throws(AdException::class) constructor(
    val context: Context,
    adConfig: BaseAdConfig
) : BaseAdController(context, adConfig), IBiddingExt {

    /**
     * Filled by addOnBiddingListener, which drops nulls but keeps duplicates, so a listener added
     * twice appears twice in the copy.
     */
    private val mOnBiddingListeners: ArrayList<OnBiddingListener> = ArrayList()

    override fun loadAd() {
        // A null or empty placement id fails the load immediately; isEmpty treats both the same.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(
                AdTypeNameGetter.getTypeName(mAdTypeId) + " "
                        + AdPlatformNameGetter.getPlatformName(mAdPlatformId)
                        + " placementId is null."
            )
            mLoadListener.onAdLoadFailure(
                this, AdError.create(this, "placementId is null")
            )
            return
        }
        // The flag is read from the registered creator on each load, so get() throws if the
        // creator is not in the SDK registry.
        val useMax = AppLovinAdPlatformCreator.get().useMax
        // MAX ads can only be loaded with an Activity context
        if (useMax && mOriginContext !is Activity) {
            AmberAdLog.w(adPlatformId.toString() + " Activity context is null")
            mLoadListener.onAdLoadFailure(
                this, AdError.create(this, "Activity context is null")
            )
            return
        }
        // Fully qualified names select the non-MAX classes, which share simple names with the
        // imported MAX ones.
        when (mAdConfig.adTypeId) {
            2 -> {
                if (useMax) {
                    // The Activity cast relies on the check above, which rejects non-Activity
                    // contexts whenever useMax is true.
                    AppLovinBannerAd(mOriginContext as Activity, this).loadAd()
                } else {
                    com.lanbelor.ads.applovin.banner.AppLovinBannerAd(mOriginContext, this).loadAd()
                }
            }
            3 -> {
                if (useMax) {
                    AppLovinInterstitialAd(mOriginContext as Activity, this).loadAd()
                } else {
                    com.lanbelor.ads.applovin.interstitial.AppLovinInterstitialAd(mOriginContext, this).loadAd()
                }
            }
            4 -> {
                if (useMax) {
                    AppLovinRewardVideoAd(mOriginContext as Activity, this).loadAd()
                } else {
                    com.lanbelor.ads.applovin.reward.AppLovinRewardVideoAd(mOriginContext, this).loadAd()
                }
            }
            else -> {
                // Any type id other than 2, 3 or 4, for example 5, fails with the id in the
                // message.
                mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + ".")
                )
            }
        }
    }

    /**
     * Win and loss notices only log and change no state.
     */
    override fun notifyWin() {
        AmberAdLog.d("ApplovinControler -> notifyWin")
    }

    override fun notifyLoss() {
        AmberAdLog.d("ApplovinControler -> notifyLoss")
    }

    override fun addOnBiddingListener(onBiddingListener: OnBiddingListener?) {
        if (onBiddingListener != null) {
            mOnBiddingListeners.add(onBiddingListener)
        }
    }

    override fun notifyWinLossPlacement(
        winPlacementId: String?, winPrice: Double, lossPlacementId: String?, lossPrice: Double
    ) {
        AmberAdLog.d("ApplovinControler -> notifyWinLossPlacement")
    }

    fun getOnBiddingListener(): List<OnBiddingListener> {
        // Returns a copy, so a caller iterating it is not affected by later addOnBiddingListener
        // calls.
        return ArrayList(mOnBiddingListeners)
    }

    override fun getVirtualEcpm(): Double {
        // -1.0 is returned for every ad this controller loads.
        return -1.0
    }

    fun setBiddingParams(ad: IAd) {
        // Only ads that implement IAdTrackExt and have a track listener get the config id; the
        // other two bidding params are passed as null.
        if (ad is IAdTrackExt) {
            val trackListener = ad.adTrackListenerImpl
            trackListener?.setBiddingParams(mAdConfig.configId, null, null)
        }
    }
}
