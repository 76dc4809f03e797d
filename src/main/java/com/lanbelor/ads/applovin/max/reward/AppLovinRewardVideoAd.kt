/*
 * Wraps an AppLovin MAX rewarded ad for the ad framework. One MaxRewardedAd is fetched for
 * requestSdkPlacementId and gets its listener at construction; loadAd reports the request and
 * starts the SDK load. The listener maps SDK events onto the load, interaction and tracking
 * listeners, and hasCallback makes later load results be ignored once one is handled. A successful
 * load first turns the ad's revenue into an eCPM for this ad and its AppLovinController, which
 * then notifies its bidding listeners.
 */
package com.lanbelor.ads.applovin.max.reward

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.applovin.AppLovinController
import com.lanbelor.ads.reward.video.base.AmberRewardVideoAdImpl
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.IAdTrackExt

class AppLovinRewardVideoAd(activity: Activity, ownerController: IAdController) :
    AmberRewardVideoAdImpl(activity, ownerController), IAdTrackExt {

    /**
     * Kotlin runs this initializer after the base constructor, so requestSdkPlacementId must
     * already be set by then.
     */
    private var mRewardVideoAd: MaxRewardedAd = MaxRewardedAd.getInstance(requestSdkPlacementId, activity)
    private val mMaxAdListener: MaxRewardedAdListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd?) {
            if (hasCallback) {
                return
            }

            // The eCPM and bidding work run before onAdLoadSuccess, so the load listener already
            // sees the eCPM set.
            onBiddingSuccess(ad)
            hasCallback = true
            mLoadListener.onAdLoadSuccess(this@AppLovinRewardVideoAd)
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
            if (hasCallback) {
                return
            }

            hasCallback = true
            mLoadListener.onAdLoadFailure(this@AppLovinRewardVideoAd, AdError.create(this@AppLovinRewardVideoAd, error.code, error.message))
        }

        override fun onAdDisplayed(ad: MaxAd?) {}

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
            // Display failures go to the interaction listener, not the load listener, and are not
            // guarded by hasCallback.
            mInteractionListener.onAdFailedToShow(this@AppLovinRewardVideoAd, AdError.create(this@AppLovinRewardVideoAd, error.code, error.message))
        }

        override fun onAdHidden(ad: MaxAd?) {
            mInteractionListener.onAdClosed(this@AppLovinRewardVideoAd)
        }

        override fun onAdClicked(ad: MaxAd?) {
            mInteractionListener.onAdClick(this@AppLovinRewardVideoAd)
            mAdTrackListener.onAdClick(this@AppLovinRewardVideoAd)
        }

        override fun onRewardedVideoStarted(ad: MaxAd?) {
            // Show and impression are reported when the video starts, because onAdDisplayed does
            // nothing.
            mInteractionListener.onAdShow(this@AppLovinRewardVideoAd)
            mAdTrackListener.onAdImpression(this@AppLovinRewardVideoAd)
        }

        override fun onRewardedVideoCompleted(ad: MaxAd?) {}

        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
            mInteractionListener.onUserEarnedReward(this@AppLovinRewardVideoAd)
        }
    }

    init {
        // Init blocks run after the property initializers above, so mMaxAdListener exists when
        // initAd registers it.
        initAd()
    }

    override fun initAd() {
        mRewardVideoAd.setListener(mMaxAdListener)
    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        mRewardVideoAd.loadAd()
    }

    override fun isAdLoad(): Boolean {
        return mRewardVideoAd.isReady
    }

    override fun realShowAd(activity: Activity) {
        // The activity argument is not used; the SDK is shown by placement id only.
        mRewardVideoAd.showAd(requestSdkPlacementId)
    }

    override fun destroyAd() {
        mRewardVideoAd.destroy()
        notifyAdDestroy()
    }

    override fun getAdTrackListenerImpl(): AdTrackListenerImpl {
        return mAdTrackListener
    }

    private fun onBiddingSuccess(ad: MaxAd?) {
        // eCPM derived from per-impression revenue; -1 when no ad is available
        val revenue = ad?.revenue?.times(1000) ?: -1.0
        setEcpm(revenue)

        (mOwnerController as AppLovinController).run {
            setEcpm(revenue)
            setBiddingParams(this@AppLovinRewardVideoAd)
            // Inside run, this is the controller, so each non-null bidding listener receives the
            // controller; null entries are skipped.
            getOnBiddingListener().forEach {
                it?.onSuccess(this)
            }
        }
    }
}
