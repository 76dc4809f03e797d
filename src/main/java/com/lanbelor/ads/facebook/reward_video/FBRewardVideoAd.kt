/*
 * Adapts a Facebook Audience Network rewarded video ad to the library's reward-video base class.
 * The constructor creates the SDK ad for a chosen placement, builds one load-config builder and
 * attaches a single listener that passes SDK events on to the load, interaction and tracking
 * listeners. loadAd adds an optional bid and starts the SDK load, while readiness checks, showing
 * and destroying go straight to the same SDK object.
 */
package com.lanbelor.ads.facebook.reward_video

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis
import com.lanbelor.ads.facebook.util.FacebookUtil
import com.lanbelor.ads.reward.video.base.AmberRewardVideoAdImpl
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.IAdTrackExt
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.value.EcpmUtil

class FBRewardVideoAd(
    context: Context, ownerController: IAdController,
    biddingResponsePlacementId: String? = null
) : AmberRewardVideoAdImpl(context, ownerController), IAdTrackExt {
    /**
     * Created once in init; every load, show, readiness check and destroy goes through this one
     * SDK object.
     */
    private val mRewardedVideoAd: RewardedVideoAd
    /**
     * Kept as a field so the listener attached in init is part of every config that loadAd builds.
     */
    private val mAdLoadConfigBuilder: RewardedVideoAd.RewardedVideoAdLoadConfigBuilder

    init {
        // FacebookUtil decides which of the three ids is used; the bidding-response id is null
        // when the constructor gets no bid placement.
        val requestSdkPlacementId = FacebookUtil.selectRequestSdkPlacementId(
            mSdkPlacementId,
            biddingResponsePlacementId, mSdkTestPlacementId
        )
        mRewardedVideoAd = RewardedVideoAd(getAppContext(), requestSdkPlacementId)
        mAdLoadConfigBuilder = mRewardedVideoAd.buildLoadAdConfig()
        AmberAdLog.v("FBRewardVideoAd initAd placementId = $mSdkPlacementId")
        mAdLoadConfigBuilder.withAdListener(object : RewardedVideoAdListener {
            override fun onError(ad: Ad?, adError: AdError) {
                // onError and onAdLoaded check the same hasCallback flag, so only the first load
                // outcome, error or success, reaches mLoadListener.
                if (!hasCallback) {
                    hasCallback = true
                    // The SDK error code and message are wrapped in the library's own AdError,
                    // which has the same simple name as the SDK class and so needs its full
                    // package here.
                    mLoadListener.onAdLoadFailure(
                        this@FBRewardVideoAd,
                        com.lanbelor.ads.ad.error.AdError.create(this@FBRewardVideoAd, adError.errorCode,
                            adError.errorMessage)
                    )
                }
            }

            override fun onAdLoaded(ad: Ad?) {
                if (!hasCallback) {
                    hasCallback = true
                    mLoadListener.onAdLoadSuccess(this@FBRewardVideoAd)
                    mAdTrackListener.onAdLoadSuccess(this@FBRewardVideoAd)
                }
            }

            override fun onAdClicked(ad: Ad?) {
                mInteractionListener.onAdClick(this@FBRewardVideoAd)
                mAdTrackListener.onAdClick(this@FBRewardVideoAd)
            }

            // One impression drives the show callback, impression tracking, ad-value reporting and
            // the bidding "shown" record, in that order.
            override fun onLoggingImpression(ad: Ad?) {
                mInteractionListener.onAdShow(this@FBRewardVideoAd)
                mAdTrackListener.onAdImpression(this@FBRewardVideoAd)
                EcpmUtil.trySendUserAdValue(this@FBRewardVideoAd)
                BiddingAnalysis.onBidOneShown(this@FBRewardVideoAd)
            }

            override fun onRewardedVideoCompleted() {
                mInteractionListener.onUserEarnedReward(this@FBRewardVideoAd)
            }

            override fun onRewardedVideoClosed() {
                mInteractionListener.onAdClosed(this@FBRewardVideoAd)
            }
        })
    }

    override fun getAdTrackListenerImpl(): AdTrackListenerImpl = mAdTrackListener

    override fun initAd() {}
    public override fun loadAd() {
        // With an empty bid, loadAd skips withBid, so this is a load without a bid.
        loadAd("")
    }

    fun loadAdWithBid(bid: String) {
        loadAd(bid)
    }

    fun loadAd(bid: String?) {
        // isEmpty treats both null and "" as no bid.
        if (!TextUtils.isEmpty(bid)) {
            mAdLoadConfigBuilder.withBid(bid)
        }
        // The load listener hears of the request and the bid win is recorded before the SDK load
        // starts; tracking gets the request only after the SDK loadAd call.
        mLoadListener.onAdRequest(this)
        BiddingAnalysis.onBidWin(this)
        mRewardedVideoAd.loadAd(mAdLoadConfigBuilder.build())
        mAdTrackListener.onAdRequest(this)
    }

    override fun isAdLoad(): Boolean {
        // An ad the SDK has loaded but since marked invalid counts as not ready.
        return mRewardedVideoAd.isAdLoaded && !mRewardedVideoAd.isAdInvalidated
    }

    override fun realShowAd(activity: Activity) {
        // The activity is not used; the SDK shows the ad itself.
        mRewardedVideoAd.show()
    }

    override fun destroyAd() {
        mRewardedVideoAd.destroy()
        notifyAdDestroy()
    }
}
