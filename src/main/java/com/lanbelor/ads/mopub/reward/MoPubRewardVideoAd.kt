/*
 * Adapts the MoPub rewarded-ad SDK to the AmberRewardVideoAdImpl contract for one placement id.
 * Construction registers an inner listener with MoPubRewardedVideoListenerManager. The manager
 * forwards only the SDK callbacks whose ad unit id matches requestSdkPlacementId, and this class
 * turns them into mLoadListener and mInteractionListener calls. loadAd, isAdLoad and realShowAd
 * all address the SDK by that same id. destroyAd unregisters the listener before notifyAdDestroy.
 */
package com.lanbelor.ads.mopub.reward

import android.app.Activity
import android.content.Context

import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedAds
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract
import com.lanbelor.ads.reward.video.base.AmberRewardVideoAdImpl

class MoPubRewardVideoAd(context: Context, ownerController: IAdController) : AmberRewardVideoAdImpl(context, ownerController) {

    // Declared before init so the listener exists when initAd() registers it
    private val mMoPubRewardedVideoListenerImpl = object: MoPubRewardedVideoListenerExt {

        // The manager compares this value with each callback's ad unit id, so it decides which SDK
        // events reach this instance.
        override fun getSdkPlacementId(): String = requestSdkPlacementId

        override fun onRewardedAdLoadSuccess(adUnitId: String) {
            mLoadListener.onAdLoadSuccess(this@MoPubRewardVideoAd)
        }

        override fun onRewardedAdLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
            // The enum name of the SDK error code becomes the AdError message. The manager then
            // drops this listener, so this instance gets no more callbacks unless initAd runs
            // again.
            mLoadListener.onAdLoadFailure(this@MoPubRewardVideoAd, AdError.create(this@MoPubRewardVideoAd, errorCode.name))
        }

        override fun onRewardedAdStarted(adUnitId: String) {
            mInteractionListener.onAdShow(this@MoPubRewardVideoAd)
        }

        override fun onRewardedAdShowError(adUnitId: String, errorCode: MoPubErrorCode) {}

        override fun onRewardedAdCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
            mInteractionListener.onUserEarnedReward(this@MoPubRewardVideoAd)
        }

        override fun onRewardedAdClicked(adUnitId: String) {
            mInteractionListener.onAdClick(this@MoPubRewardVideoAd)
        }

        override fun onRewardedAdClosed(adUnitId: String) {
            mInteractionListener.onAdClosed(this@MoPubRewardVideoAd)
        }
    }

    init {
        initAd()
    }

    override fun initAd() {
        // The first access to the manager object runs its init, which installs the single SDK
        // listener that fans events out to this list.
        MoPubRewardedVideoListenerManager.mListenerList.add(mMoPubRewardedVideoListenerImpl)
    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        MoPubRewardedAds.loadRewardedAd(requestSdkPlacementId)
    }

    override fun isAdLoad(): Boolean {
        return MoPubRewardedAds.hasRewardedAd(requestSdkPlacementId)
    }

    override fun realShowAd(activity: Activity) {
        MoPubRewardedAds.showRewardedAd(requestSdkPlacementId)
    }

    override fun destroyAd() {
        // The manager may already have removed this listener after a load failure or a close, in
        // which case remove just returns false.
        MoPubRewardedVideoListenerManager.mListenerList.remove(mMoPubRewardedVideoListenerImpl)
        notifyAdDestroy()
    }
}
