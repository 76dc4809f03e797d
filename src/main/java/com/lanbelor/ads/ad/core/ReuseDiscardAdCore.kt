/*
 * Pools interstitial ads that were handed in through cacheDiscardAd, so that get can later give
 * one back to an interstitial ad manager. Each ad is wrapped in DiscardAd and added to a
 * PriorityQueue. get polls that queue, destroys entries whose fill is older than 30 minutes, and
 * returns the first fresh one. The queue order comes from DiscardAd.compareTo. Both entry points
 * do nothing when the test configuration disables reuse, and both log an analytics event.
 */
package com.lanbelor.ads.ad.core

import android.os.Bundle
import android.os.SystemClock
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.AbstractAdController
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.test.TestGlobalConfiguration
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.utils.EventTools
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

object ReuseDiscardAdCore {
    /**
     * A min-heap ordered by DiscardAd.compareTo, so poll returns the entry that compares smallest;
     * it has no size bound.
     */
    private val mReuseDiscardAdPool = PriorityQueue<DiscardAd>()

    fun cacheDiscardAd(ad: IAd?) {
        if (TestGlobalConfiguration.getInstance().isDisableAdsReuseMode) {
            return
        }

        if (AmberAdSdk.getInstance().initialConfig?.isReuseDiscardAd != true) {
            return
        }

        // A null ad also fails the is-check, so only interstitials whose adPlatformId is one of
        // the two listed ids enter the pool.
        if (ad !is IInterstitialAd || ad.adPlatformId !in mutableListOf(50002, 50001)) {
            return
        }

        mReuseDiscardAdPool.add(DiscardAd(ad))
        EventTools.onEvent("ad_cache_put", Bundle().apply {
            putString("ads_pid", ad.amberPlacementId.toString())
            putString("pid", ad.sdkPlacementId.toString())
        })
        AmberAdLog.i(TAG + " put ${ad.amberPlacementId},${ad.sdkPlacementId},total cached ${mReuseDiscardAdPool.size}")
    }

    /**
     * Removes the returned ad from the pool. Returns null when reuse is off, when the manager is
     * null or its adTypeId is not 3, or when no fresh entry remains.
     */
    fun get(adManager: BaseAdManager?): IInterstitialAd? {
        if (TestGlobalConfiguration.getInstance().isDisableAdsReuseMode) {
            return null
        }

        if (adManager == null || adManager.adTypeId != 3) {
            return null
        }

        val adId = adManager.amberPlacementId

        // hit starts as false and is overwritten once an ad is found, so one ad_cache_get event
        // covers both outcomes.
        val bundle = Bundle().apply {
            putString("ads_pid", adId)
            putString("hit", "false")
        }

        // Expired ads taken from the pool are destroyed until a valid one is found.
        var ad: IInterstitialAd?
        while (true) {
            val discardAd = mReuseDiscardAdPool.poll()
            if (discardAd == null) {
                ad = null
                break
            }
            if (discardAd.isValid()) {
                ad = discardAd.ad
                break
            }
            discardAd.ad.destroy()
        }

        if (ad != null) {
            bundle.putString("hit", "true")
            bundle.putString("pid", ad.sdkPlacementId.toString())
        }
        EventTools.onEvent("ad_cache_get", bundle)

        if (ad == null) {
            AmberAdLog.i(TAG + " hit failure $adId")
        } else {
            AmberAdLog.i(TAG + " hit success $adId,${ad.sdkPlacementId}")
        }

        return ad
    }

    private class DiscardAd(val ad: IInterstitialAd) : Comparable<DiscardAd> {
        /**
         * Every pooled ad must extend AbstractAd or construction throws ClassCastException. The
         * fill time is read once and serves both expiry and tie-breaking.
         */
        private val mCacheTime = (ad as AbstractAd).adRequestTimeInfo.adFillTime

        /**
         * Minutes truncate, so with fill times in the SystemClock.elapsedRealtime base, an ad
         * filled 30 min 59 s ago is valid and one filled 31 min ago is not.
         */
        fun isValid(): Boolean {
            return diffTime() <= 30
        }

        fun diffTime(): Long {
            return TimeUnit.MILLISECONDS.toMinutes(SystemClock.elapsedRealtime() - mCacheTime)
        }

        /**
         * Smaller sorts first: lower virtual step, then higher eCPM, then earlier fill time. With
         * steps 0 and 2, the step-0 ad gets -1 whatever its eCPM.
         */
        override fun compareTo(other: DiscardAd): Int {
            // 优先使用虚拟渠道较小的；
            val otherVirtualStep = getVirtualStep(other.ad)
            val localVirtualStep = getVirtualStep(ad)
            if (otherVirtualStep < localVirtualStep) {
                return 1
            } else if (otherVirtualStep <= localVirtualStep) {
                // 虚拟渠道相同则使用 eCPM 比较；
                val otherEcpm = ecpm(other.ad)
                val localEcpm = ecpm(ad)
                if (otherEcpm > localEcpm) {
                    return 1
                } else if (otherEcpm < localEcpm) {
                    return -1
                } else if (other.mCacheTime < mCacheTime) {
                    // 最后，相同广告平台、相同 eCPM，则广告活跃时间高的优先于活跃时间低的。
                    return 1
                } else if (other.mCacheTime <= mCacheTime) {
                    return 0
                }
            }
            return -1
        }

        /**
         * The index of this ad's sdkPlacementId among its owner controllers for the two listed
         * platforms; indexOf gives -1 when absent, which sorts ahead of any found index.
         */
        private fun getVirtualStep(ad: IAd): Int {
            val adOwnerControllers = AbstractAdController.tryGetOwnerControllers(ad)
            return adOwnerControllers.filter {
                it.adPlatformId in mutableListOf(50002, 50001)
            }.map {
                it.sdkPlacementId
            }.indexOf((ad as AbstractAd).sdkPlacementId)
        }

        private fun ecpm(ad: IAd): Double {
            return (AbstractAd.getOwnerController(ad) as AbstractAdController).ecpm
        }
    }
}
