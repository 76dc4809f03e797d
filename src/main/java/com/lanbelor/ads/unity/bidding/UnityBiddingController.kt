/*
 * Runs a Unity header bid and then loads an ad with the winning bid's payload as its token, for a
 * single ad type. loadAd checks the placement, the Activity context and the type before asking
 * UnityBidKit for a bid. On success it stores the bidder, auction id and bid, which the notify
 * methods need later, sets ecpm and tells the bidding listeners before loading starts. The notify
 * methods report win, display or loss back to the bidder, each at most once, and only after a bid
 * has arrived.
 */
package com.lanbelor.ads.unity.bidding

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.BaseAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.common.AdPlatformNameGetter
import com.lanbelor.ads.common.AdTypeNameGetter
import com.lanbelor.ads.protocol.IBiddingExt
import com.lanbelor.ads.protocol.OnBiddingListener
import com.lanbelor.ads.track.IAdTrackExt
import com.lanbelor.ads.unity.bidding.interstitial.UnityBiddingInterstitialAd
import com.lanbelor.ads.utils.AmberAdLog
import com.zenbevio.biddingkit.gen.Bid
import com.zenbevio.biddingkit.unity.UnityBidder

class UnityBiddingController(val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig), IBiddingExt {

    /**
     * Set only when a bid succeeds; while it is null every notify call sends nothing.
     */
    private var unityBidder: UnityBidder? = null

    /**
     * Auction id returned with the bid
     */
    private var auctionID: String? = null

    /**
     * The bid returned by the bidder
     */
    private var bid: Bid? = null

    /**
     * Whether [notifyWin] has been sent; it is only sent once
     */
    @Volatile
    private var isNotifyWin = false
    /**
     * Guards notifyWinAndDisplay the same way isNotifyWin guards notifyWin, so each notification
     * can be sent once.
     */
    @Volatile
    private var isNotifyWinAndDisplay = false

    /**
     * Whether [notifyLoss] has been sent; it is only sent once
     */
    @Volatile
    private var isNotifyLoss = false

    /**
     * Listeners are told of bid success before the ad starts loading; null listeners are skipped
     * and a listener added twice is notified twice.
     */
    private var mOnBiddingListeners = ArrayList<OnBiddingListener>()

    override fun loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(mAdPlatformId)} placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }
        // The ad is built with mOriginContext, so a non-Activity context fails here before any bid
        // is requested.
        if (mOriginContext !is Activity) {
            AmberAdLog.w("$adPlatformId Activity context is null")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Activity context is null"))
            return
        }
        // Type id 3 is the only accepted type, matching the single branch in loadAdForAdToken.
        if (listOf(3).contains(mAdConfig.adTypeId).not()) {
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
            return
        }

        UnityBidKit.bid(this, object : UnityBidKit.OnBidCallback {
            override fun onBidSuccess(unityBidder: UnityBidder, auctionID: String, bid: Bid) {
                this@UnityBiddingController.unityBidder = unityBidder
                this@UnityBiddingController.auctionID = auctionID
                this@UnityBiddingController.bid = bid
                // The bid price is divided by 100 to give ecpm, so a price of 300 becomes 3.
                this@UnityBiddingController.ecpm = bid.price / 100
                for (listener in mOnBiddingListeners) {
                    listener.onSuccess(this@UnityBiddingController)
                }
                // The bid payload is the token the ad loads with.
                loadAdForAdToken(bid.payload)
            }

            override fun onBidFailure(errMsg: String) {
                mLoadListener.onAdLoadFailure(
                    this@UnityBiddingController,
                    AdError.create(this@UnityBiddingController, errMsg)
                )
            }
        })
    }

    /**
     * Builds the ad for the configured type, copies this controller's ecpm onto it, attaches the
     * bidding parameters and then loads it.
     */
    private fun loadAdForAdToken(adToken: String) {
        val ad = when (mAdConfig.adTypeId) {
            3 -> {
                UnityBiddingInterstitialAd(
                    mOriginContext,
                    this@UnityBiddingController,
                    adToken
                )
            }
            else -> {
                // Reports failure and yields null, so the apply block below is skipped and nothing
                // loads.
                mLoadListener.onAdLoadFailure(
                    this@UnityBiddingController,
                    AdError.create(this@UnityBiddingController, "Don't support AdTypeId:${mAdConfig.adTypeId}.")
                )
                null
            }
        }
        ad?.apply {
            this.ecpm = this@UnityBiddingController.ecpm
            setBiddingParams(this)
            this.loadAd()
        }
    }

    override fun notifyWinLossPlacement(
        winPlacementId: String?,
        winPrice: Double,
        lossPlacementId: String?,
        lossPrice: Double
    ) {
        // not used
    }

    override fun notifyWin() {
        val auctionID = this.auctionID
        val bid = this.bid
        // A call made before a bid arrives does nothing and leaves the flag false, so a later call
        // can still send.
        if (auctionID != null && bid != null
            && isNotifyWin.not()
        ) {
            isNotifyWin = true
            unityBidder?.notifyBidderWinner(
                null,
                WaterfallEntryImpl(bid, bid.price, bid.bidderName),
                auctionID
            )
        }
    }

    fun notifyWinAndDisplay() {
        val auctionID = this.auctionID
        val bid = this.bid
        if (auctionID != null && bid != null
            && isNotifyWinAndDisplay.not()
        ) {
            isNotifyWinAndDisplay = true
            unityBidder?.notifyDisplayWinner(
                null,
                WaterfallEntryImpl(bid, bid.price, bid.bidderName),
                auctionID
            )
        }
    }

    override fun notifyLoss() {
        val auctionID = this.auctionID
        val bid = this.bid
        if (auctionID != null && bid != null
            && isNotifyLoss.not()
        ) {
            isNotifyLoss = true
            unityBidder?.notifyLoss(
                null,
                WaterfallEntryImpl(bid, bid.price, bid.bidderName),
                auctionID
            )
        }
    }

    override fun getVirtualEcpm(): Double {
        return -1.0
    }

    override fun addOnBiddingListener(listener: OnBiddingListener?) {
        listener?.let {
            mOnBiddingListeners.add(it)
        }
    }

    /**
     * Passes the config id only when the ad exposes a track listener through IAdTrackExt; other
     * ads are left unchanged.
     */
    private fun setBiddingParams(ad: IAd) {
        val ext = (ad as? IAdTrackExt)?.adTrackListenerImpl
        ext?.setBiddingParams(this.mAdConfig.configId, null, null)
    }
}
