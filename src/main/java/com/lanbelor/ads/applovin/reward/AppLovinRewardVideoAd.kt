/*
 * Wraps AppLovin's incentivized interstitial as a rewarded video. loadAd preloads it with a
 * listener that reports only the first load outcome. realShowAd shows it with playback, display
 * and click listeners, which map SDK events onto the interaction listener. The playback-ended
 * event saves whether the video was fully watched in mFullyWatched. The hidden event reads it to
 * decide whether to report a reward before the close.
 */
package com.lanbelor.ads.applovin.reward

import android.app.Activity
import android.content.Context

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.reward.video.base.AmberRewardVideoAdImpl

class AppLovinRewardVideoAd(context: Context, ownerController: IAdController) : AmberRewardVideoAdImpl(context, ownerController) {

    /**
     * Built from the application context at construction; no activity is involved in loading or
     * showing.
     */
    private var mRewardVideoAd: AppLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getAppContext())
    /**
     * videoPlaybackEnded writes this flag and adHidden reads and clears it, so a reward counts
     * only if playback ends before the ad is hidden.
     */
    private var mFullyWatched = false
    private val mAppLovinAdLoadListener = object: AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            if (hasCallback) {
                return
            }

            hasCallback = true
            mLoadListener.onAdLoadSuccess(this@AppLovinRewardVideoAd)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            if (hasCallback) {
                return
            }

            hasCallback = true
            // The SDK gives only an integer code, so it is also used as the message; code 204
            // gives message "204".
            mLoadListener.onAdLoadFailure(this@AppLovinRewardVideoAd, AdError.create(this@AppLovinRewardVideoAd, errorCode, errorCode.toString()))
        }
    }

    private val mAppLovinAdVideoPlaybackListener = object: AppLovinAdVideoPlaybackListener{
        override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
            // Each playback end overwrites the flag, and percentViewed is not used.
            mFullyWatched = fullyWatched

        }

        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            mInteractionListener.onAdShow(this@AppLovinRewardVideoAd)
        }
    }
    private val mAppLovinAdDisplayListener = object: AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd?) {

        }

        override fun adHidden(ad: AppLovinAd?) {
            // The reward is reported before the close, only when playback was fully watched.
            if (mFullyWatched) {
                mInteractionListener.onUserEarnedReward(this@AppLovinRewardVideoAd)
            }
            // Cleared on every close so the next show of this object starts without reward credit.
            mFullyWatched = false
            mInteractionListener.onAdClosed(this@AppLovinRewardVideoAd)
        }
    }
    private val mAppLovinAdClickListener = object:AppLovinAdClickListener {
        override fun adClicked(ad: AppLovinAd?) {
            mInteractionListener.onAdClick(this@AppLovinRewardVideoAd)
        }
    }

    init {
        initAd()
    }

    /**
     * Nothing to register here; the listeners are passed to preload and show instead.
     */
    override fun initAd() {

    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        mRewardVideoAd.preload(mAppLovinAdLoadListener)
    }

    override fun isAdLoad(): Boolean {
        return mRewardVideoAd.isAdReadyToDisplay
    }

    override fun realShowAd(activity: Activity) {
        // The activity argument is not used; the ad is shown from the application context, with
        // null as the second argument.
        mRewardVideoAd.show(getAppContext(), null, mAppLovinAdVideoPlaybackListener, mAppLovinAdDisplayListener, mAppLovinAdClickListener)
    }

    override fun destroyAd() {
        notifyAdDestroy()
    }
}
