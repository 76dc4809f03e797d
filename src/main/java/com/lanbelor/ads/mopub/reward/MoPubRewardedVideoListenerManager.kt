/*
 * Holds the one process-wide SDK rewarded-ad listener and routes each callback to the registered
 * listeners whose getSdkPlacementId equals the callback's ad unit id. The object's init runs on
 * first access, so the SDK listener is set when an ad first touches mListenerList. A load failure
 * or a close ends an ad's cycle, and the matching listeners are removed at that point. Other
 * events leave the list unchanged.
 */
package com.lanbelor.ads.mopub.reward

import android.text.TextUtils

import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedAdListener
import com.mopub.mobileads.MoPubRewardedAds

object MoPubRewardedVideoListenerManager {
    /**
     * Several entries may share a placement id, and every match receives the event in insertion
     * order.
     */
    val mListenerList: MutableList<MoPubRewardedVideoListenerExt> = mutableListOf()

    init {
        MoPubRewardedAds.setRewardedAdListener(object : MoPubRewardedAdListener {
            override fun onRewardedAdLoadSuccess(adUnitId: String) {
                for (listener in mListenerList) {
                    if (TextUtils.equals(listener.getSdkPlacementId(), adUnitId)) {
                        listener.onRewardedAdLoadSuccess(adUnitId)
                    }
                }
            }

            override fun onRewardedAdLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
                // Iterates over a copy because matching listeners are removed inside the loop, and
                // removing from the live list while iterating it would throw
                // ConcurrentModificationException.
                for (listener in mListenerList.toList()) {
                    if (TextUtils.equals(listener.getSdkPlacementId(), adUnitId)) {
                        listener.onRewardedAdLoadFailure(adUnitId, errorCode)
                        mListenerList.remove(listener)
                    }
                }
            }

            override fun onRewardedAdStarted(adUnitId: String) {
                for (listener in mListenerList) {
                    if (TextUtils.equals(listener.getSdkPlacementId(), adUnitId)) {
                        listener.onRewardedAdStarted(adUnitId)
                    }
                }
            }

            override fun onRewardedAdShowError(adUnitId: String, errorCode: MoPubErrorCode) {
                for (listener in mListenerList) {
                    if (TextUtils.equals(listener.getSdkPlacementId(), adUnitId)) {
                        listener.onRewardedAdShowError(adUnitId, errorCode)
                    }
                }
            }

            override fun onRewardedAdCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
                for (listener in mListenerList) {
                    // The completion callback carries a set of ad unit ids, so a listener matches
                    // when its id is any member; for the set {a, b}, the listeners for both a and
                    // b are rewarded.
                    if (adUnitIds.contains(listener.getSdkPlacementId())) {
                        listener.onRewardedAdCompleted(adUnitIds, reward)
                    }
                }
            }

            override fun onRewardedAdClicked(adUnitId: String) {
                for (listener in mListenerList) {
                    if (TextUtils.equals(listener.getSdkPlacementId(), adUnitId)) {
                        listener.onRewardedAdClicked(adUnitId)
                    }
                }
            }

            override fun onRewardedAdClosed(adUnitId: String) {
                // Uses the same copy-then-remove pattern as load failure: each matching listener
                // is told of the close and then dropped.
                for (listener in mListenerList.toList()) {
                    if (TextUtils.equals(listener.getSdkPlacementId(), adUnitId)) {
                        listener.onRewardedAdClosed(adUnitId)
                        mListenerList.remove(listener)
                    }
                }
            }
        })
    }
}
