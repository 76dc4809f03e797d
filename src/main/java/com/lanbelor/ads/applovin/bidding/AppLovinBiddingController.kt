/*
 * Runs a bidding auction through AppLovinBidKit and, on a winning bid, loads an interstitial from
 * the bid's payload token. loadAd validates the placement id, the Activity context and the ad type
 * before bidding. A successful bid stores the bidder, auction id and bid, sets ecpm, notifies the
 * registered bidding listeners, then starts the ad load. notifyWin later reuses that stored
 * auction state to report the display win.
 */
package com.lanbelor.ads.applovin.bidding

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.zenbevio.biddingkit.applovin.AppLovinBidder
import com.zenbevio.biddingkit.gen.Bid
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.BaseAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.applovin.bidding.interstitial.AppLovinBiddingInterstitialAd
import com.lanbelor.ads.common.AdPlatformNameGetter
import com.lanbelor.ads.common.AdTypeNameGetter
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.protocol.IBiddingExt
import com.lanbelor.ads.protocol.OnBiddingListener
import com.lanbelor.ads.utils.AmberAdLog

class AppLovinBiddingController @Throws(AdException::class) constructor(
    context: Context,
    adConfig: BaseAdConfig
) : BaseAdController(context, adConfig), IBiddingExt {

    /**
     * Filled by addOnBiddingListener and notified only on bid success; bid failures go to
     * mLoadListener instead.
     */
    private var mOnBiddingListeners: MutableList<OnBiddingListener> = ArrayList()
    private var auctionID: String? = null
    private var bid: Bid? = null
    private var appLovinBidder: AppLovinBidder? = null
    val context: Context

    init {
        this.context = context
    }

    override fun loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(
                mAdPlatformId) + " placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }

        // The interstitial is built from mOriginContext, so an Activity is required before any bid
        // is placed.
        if (mOriginContext !is Activity) {
            AmberAdLog.w(adPlatformId.toString() + " Activity context is null")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Activity context is null"))
            return
        }

        // only the interstitial ad type (3) is supported
        val supportTypes = listOf(
            3
        )
        if (!supportTypes.contains(mAdConfig.adTypeId)) {
            mLoadListener.onAdLoadFailure(this,
                AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
            return
        }

        AppLovinBidKit.bid(this, object : AppLovinBidKit.OnBidCallback {
            override fun onBidSuccess(appLovinBidder: AppLovinBidder, auctionID: String, bid: Bid) {
                this@AppLovinBiddingController.appLovinBidder = appLovinBidder
                this@AppLovinBiddingController.auctionID = auctionID
                this@AppLovinBiddingController.bid = bid
                // Scales the bid price down by 100, e.g. a price of 300 gives an ecpm of 3.
                ecpm = bid.price / 100
                // Listeners hear of the win before the ad itself loads, so they see the new ecpm
                // but no loaded ad yet.
                for (onBiddingListener in mOnBiddingListeners) {
                    onBiddingListener.onSuccess(this@AppLovinBiddingController)
                }
                loadAdForAdToken(bid.payload)
            }

            override fun onBidFailure(errMsg: String) {
                mLoadListener.onAdLoadFailure(this@AppLovinBiddingController, AdError.create(
                    this@AppLovinBiddingController, errMsg))
            }
        })
    }

    private fun loadAdForAdToken(adToken: String) {
        when (mAdConfig.adTypeId) {
            3 -> {
                // The ad takes this controller as its owner and is given the bid's ecpm before
                // loadAd, so it carries the auction price.
                val ad = AppLovinBiddingInterstitialAd(mOriginContext, this@AppLovinBiddingController, adToken)
                ad.ecpm = ecpm
                ad.loadAd()
            }
            else -> {
                // Mirrors the type check in loadAd and reports any type other than 3 as
                // unsupported.
                mLoadListener.onAdLoadFailure(this,
                    AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
                return
            }
        }
    }

    override fun notifyWin() {
        // Copied into locals so the null checks hold; nothing is reported unless a bid has
        // succeeded.
        val auctionID = this.auctionID
        val bid = this.bid
        if (auctionID != null && bid != null) {
            appLovinBidder?.notifyDisplayWinner(null,
                WaterfallEntryImpl(bid, bid.price, bid.bidderName), auctionID)
        }
    }

    override fun notifyLoss() {

    }

    override fun addOnBiddingListener(listener: OnBiddingListener?) {
        // Null listeners are skipped; the same listener added twice is notified twice.
        if (listener != null) {
            mOnBiddingListeners.add(listener)
        }
    }

    override fun notifyWinLossPlacement(winPlacementId: String?, winPrice: Double, lossPlacementId: String?, lossPrice: Double) {

    }

    override fun getVirtualEcpm(): Double {
        return -1.0
    }

}
