/*
 * Runs a Facebook Bidding Kit auction for one ad slot and, when the bid is valid, loads the
 * matching creative with the bid's payload. loadAd checks the app id, the placement id and the
 * banner size, then createStandaloneBidder fetches a bidder token and builds a bidder. Its
 * response is handled on sHandler: the price sets the eCPM, bidding listeners hear success or
 * failure, and the creative request runs at once or waits for notifyRequestAdCreative or
 * notifyNotRequestAdCreative. Win or loss goes to Facebook on a background executor, and
 * notifyWinLossPlacement feeds getVirtualEcpm and the analytics params set on each created ad.
 */
package com.lanbelor.ads.facebook.bidding

import android.content.Context
import android.text.TextUtils
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.bidders.BidderWithNotifier
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.facebook.biddingkit.utils.MultiAsyncTaskExecutor
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.IAdAnalytics
import com.lanbelor.ads.ad.adapter.parallel.matcher.FBBiddingWinRateOptimizationDelegate
import com.lanbelor.ads.ad.config.BannerAdConfig
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.BaseAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.common.AdPlatformNameGetter
import com.lanbelor.ads.common.AdTypeNameGetter
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.facebook.FacebookAdPlatformCreator
import com.lanbelor.ads.facebook.banner.FBNativeBannerAd
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd
import com.lanbelor.ads.facebook.native_.FacebookNativeAd
import com.lanbelor.ads.facebook.reward_video.FBRewardVideoAd
import com.lanbelor.ads.protocol.IBiddingExt
import com.lanbelor.ads.protocol.IFBBiddingExt
import com.lanbelor.ads.protocol.OnBiddingListener
import com.lanbelor.ads.track.IAdTrackExt
import com.lanbelor.ads.utils.AmberAdLog

@Suppress("LeakingThis")
internal class FBBiddingAdapter @Throws(AdException::class)
constructor(private val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig), IBiddingExt, IFBBiddingExt {

    /**
     * Set by whichever of notifyRequestAdCreative or notifyNotRequestAdCreative runs first, so the
     * later one does nothing.
     */
    private var isNotifyFbRequestCreativeOrNot = false

    override fun loadAd() {
        // Each check failure goes through notifyBidFailure, so both bidding listeners and the load
        // listener hear it, and no bidder token is fetched.
        if (TextUtils.isEmpty(mSdkAppId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter
                    .getPlatformName(mAdPlatformId) + " appId is null.")
            notifyBidFailure("AppId is null")
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter
                    .getPlatformName(mAdPlatformId) + " sdkPlacement is null.")
            notifyBidFailure("placementId is null")
            return
        }
        // Banner configs bid only when bannerSize is 1001; any other size fails before the token
        // fetch.
        if (mAdConfig is BannerAdConfig) {
            val bannerSize = (mAdConfig as BannerAdConfig).bannerSize
            if (bannerSize != 1001) {
                notifyBidFailure("Don't support AdTypeId:" + mAdConfig.adTypeId + ".")
                return
            }
        }

        // The callback gets null when the token is empty or the ad type has no bid format, which
        // ends in the failure branch below.
        createStandaloneBidder { notifier ->
            if (notifier != null) {
                analyticsAdapter.sendAdRequest4Bidding()
                BiddingAnalysis.onRequestBid(this@FBBiddingAdapter)
                notifier.retrieveBidWithNotificationCompleted(object : BidResponseCallback {
                    override fun handleBidResponse(bidResponse: BidWithNotification?) {
                        // Posting to sHandler moves listener calls and creative loading off
                        // whatever thread the Bidding Kit callback arrives on.
                        sHandler.post {
                            if (bidResponse == null) {
                                notifyBidFailure("facebook bidResponse is null.")
                                return@post
                            }
                            // A bid without a placement id or payload cannot load a creative, so
                            // it is reported as a failure.
                            if (TextUtils.isEmpty(bidResponse.placementId)
                                    || TextUtils.isEmpty(bidResponse.payload)) {
                                notifyBidFailure("facebook bid is invalid.")
                                return@post
                            }

                            // Both fields are set before listeners run: notifyWin and notifyLoss
                            // read mFBBidWithNotification, and a deferred notifyRequestAdCreative
                            // reads mBidResponse.
                            mFBBidWithNotification = bidResponse
                            // The bid price is divided by 100, so a price of 250 gives an eCPM of
                            // 2.5.
                            setEcpm(bidResponse.price.toDouble() / 100)
                            mBidResponse = bidResponse
                            BiddingAnalysis.onBidValueGet(this@FBBiddingAdapter)
                            for (listener in mOnBiddingListeners) {
                                listener.onSuccess(this@FBBiddingAdapter)
                            }
                            // When intercepted, the creative waits until notifyRequestAdCreative
                            // is called.
                            if (!isInterceptAdCreativeRequest()) {
                                FBBiddingWinRateOptimizationDelegate.functionLog("FBBiddingAdapter $amberPlacementId,$sdkPlacementId 不拦截")
                                requestAdCreative(bidResponse)
                            } else {
                                FBBiddingWinRateOptimizationDelegate.functionLog("FBBiddingAdapter $amberPlacementId,$sdkPlacementId 拦截")
                            }
                        }
                    }

                    override fun handleBidResponseFailure(errorMessage: String?) {
                        sHandler.post { notifyBidFailure(errorMessage) }
                    }
                })
            } else {
                notifyBidFailure("Auction bidder Create is null.")
            }
        }
    }

    /**
     * True only for ad type 3 with origin load method "9" and load method 7 or 8; for example,
     * type 3, origin "9", method 8 gives true, while method 6 gives false.
     */
    override fun isInterceptAdCreativeRequest(): Boolean {
            if (adTypeId == 3
                    && 9.toString() == adConfig.adOriginLoadMethod
                    && listOf(7, 8).contains(adConfig.adLoadMethod)) {
                return true
            }
            return false
        }

    private var mBidResponse: BidWithNotification? = null
    /**
     * If no bid has arrived yet, nothing loads, but the flag is still set, so a later call is
     * ignored too.
     */
    override fun notifyRequestAdCreative() {
        if (!isNotifyFbRequestCreativeOrNot) {
            isNotifyFbRequestCreativeOrNot = true
            mBidResponse?.let {
                requestAdCreative(it)
            }
        }
    }

    /**
     * Fails the load through the load listener only; bidding listeners are not told.
     */
    override fun notifyNotRequestAdCreative() {
        if (!isNotifyFbRequestCreativeOrNot) {
            isNotifyFbRequestCreativeOrNot = true
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Be notified do not request ad creative"))
        }
    }

    /**
     * Each supported type builds its ad with the bid's placement id, copies this adapter's eCPM,
     * attaches the win/loss placement params, then loads it with the bid payload; other types fail
     * through notifyBidFailure.
     */
    private fun requestAdCreative(bidResponse: BidWithNotification) {
        when (mAdConfig.adTypeId) {
            1 -> {
                val ad = FacebookNativeAd(mOriginContext, this, bidResponse.placementId)
                ad.setEcpm(ecpm)
                ad.setFbBiddingParams()
                ad.loadAdWithBid(bidResponse.payload)
            }
            2 -> {
                val ad = FBNativeBannerAd(mOriginContext, this, bidResponse.placementId)
                ad.setEcpm(ecpm)
                ad.setFbBiddingParams()
                ad.loadAdWithBid(bidResponse.payload)
            }
            3 -> {
                val ad = FacebookInterstitialAd(mOriginContext, this, bidResponse.placementId)
                ad.setEcpm(ecpm)
                ad.setFbBiddingParams()
                ad.loadAdWithBid(bidResponse.payload)
            }
            4 -> {
                val ad = FBRewardVideoAd(mOriginContext, this, bidResponse.placementId)
                ad.setEcpm(ecpm)
                ad.setFbBiddingParams()
                ad.loadAdWithBid(bidResponse.payload)
            }
            else -> notifyBidFailure("Don't support AdTypeId:" + mAdConfig.adTypeId + ".")
        }
    }

    /**
     * Bidding listeners are told before the load listener; a null message is passed on as is.
     */
    fun notifyBidFailure(errMsg: String?) {
        for (listener in mOnBiddingListeners) {
            listener.onFailure(this, errMsg)
        }
        mLoadListener.onAdLoadFailure(this, AdError.create(this, errMsg))
    }

    /**
     * Filled by addOnBiddingListener and walked in insertion order; nothing here removes entries.
     */
    private var mOnBiddingListeners: MutableList<OnBiddingListener> = ArrayList()

    private var mFBBidWithNotification: BidWithNotification? = null

    @Volatile
    private var mHasFBBidNotifyWinOrLoss = false

    override fun notifyWin() {
        if (!mHasFBBidNotifyWinOrLoss) {
            mHasFBBidNotifyWinOrLoss = true
            AmberAdLog.i("FBBidding notifyWin")
            // The report to Facebook runs on the Bidding Kit general executor; if no bid was
            // stored, nothing is sent, yet the flag stays set.
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute {
                mFBBidWithNotification?.run {
                    notifyWin()
                }
            }
        }
    }

    override fun notifyLoss() {
        if (!mHasFBBidNotifyWinOrLoss) {
            mHasFBBidNotifyWinOrLoss = true
            AmberAdLog.i("FBBidding notifyLoss")
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute {
                mFBBidWithNotification?.run {
                    notifyLoss()
                }
            }
        }
    }

    override fun addOnBiddingListener(listener: OnBiddingListener?) {
        if (listener != null) {
            mOnBiddingListeners.add(listener)
        }
    }

    private fun createStandaloneBidder(callback: (BidderWithNotifier?) -> Unit) {
        // Expects the creator registered under key 50001 to be a FacebookAdPlatformCreator; the
        // cast throws otherwise.
        val facebookAdPlatformCreator = AmberAdSdk.getInstance().adPlatformCreators[50001] as FacebookAdPlatformCreator
        facebookAdPlatformCreator.fetchBidderToken(object : FacebookAdPlatformCreator.BidderTokenLoadCallback {
            override fun onBidderTokenLoaded(token: String?) {
                if (TextUtils.isEmpty(token)) {
                    callback(null)
                    return
                }

                val adTypeId = adConfig.adTypeId
                val bidFormat: FacebookAdBidFormat
                // Maps ad types 1 to 4 to Facebook bid formats; any other type yields a null
                // bidder, which loadAd reports as "Auction bidder Create is null."
                when (adTypeId) {
                    1 ->
                        bidFormat = FacebookAdBidFormat.NATIVE

                    2 ->
                        bidFormat = FacebookAdBidFormat.NATIVE_BANNER

                    3 ->
                        bidFormat = FacebookAdBidFormat.INTERSTITIAL

                    4 ->
                        bidFormat = FacebookAdBidFormat.REWARDED_VIDEO

                    else -> {
                        callback(null)
                        return
                    }
                }
                // Test mode follows the SDK's isTestAd flag.
                callback(FacebookBidder.Builder(requestSdkAppId, requestSdkPlacementId, bidFormat, token)
                        .setTestMode(AmberAdSdk.getInstance().isTestAd)
                        .buildWithNotifier())
            }
        })
    }

    private var mWinPlacementId: String? = null
    private var mLossPlacementId: String? = null

    /**
     * Only stores the values: getVirtualEcpm reads the prices, and only ads created after this
     * call receive the placement ids.
     */
    override fun notifyWinLossPlacement(winPlacementId: String?, winPrice: Double, lossPlacementId: String?, lossPrice: Double) {
        mWinPlacementId = winPlacementId
        mWinPrice = winPrice
        mLossPlacementId = lossPlacementId
        mLossPrice = lossPrice
    }

    /**
     * Stays -1.0 until notifyWinLossPlacement supplies prices.
     */
    private var mWinPrice = -1.0
    private var mLossPrice = -1.0

    /**
     * Examples: win 4, loss 2 gives (4 + 1.5) / 2 = 2.75; win 4, loss -1 gives 2.0; win -1, loss 2
     * gives 4.25; win 4, loss 0 matches no positive branch and gives -1.0.
     */
    override fun getVirtualEcpm(): Double {
        val virtualPrice = when {
            mWinPrice > 0 && mLossPrice > 0 -> (mWinPrice + mLossPrice * (1 - 0.25)) / 2
            mWinPrice > 0 && mLossPrice < 0 -> mWinPrice * (1 - 0.5)
            mWinPrice < 0 -> if (mLossPrice > 0) mLossPrice * 2.125 else -1.0
            else -> -1.0
        }
        AmberAdLog.i("TaiChi_Biding=>mWinPrice:$mWinPrice,mLossPrice:$mLossPrice,virtualPrice:$virtualPrice")
        return virtualPrice
    }

    /**
     * Passes the config id and the win/loss placement ids to the ad's analytics adapter and track
     * listener when the ad implements IAdAnalytics or IAdTrackExt; otherwise those steps are
     * skipped.
     */
    private fun IAd.setFbBiddingParams() {
        (this as? IAdAnalytics)?.analyticsAdapter?.setFbBiddingParams(mAdConfig.configId, mWinPlacementId, mLossPlacementId)
        (this as? IAdTrackExt)?.adTrackListenerImpl?.setBiddingParams(mAdConfig.configId, mWinPlacementId, mLossPlacementId)
    }
}
