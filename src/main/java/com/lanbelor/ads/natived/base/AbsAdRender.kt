package com.lanbelor.ads.natived.base

import android.view.View

import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker

abstract class AbsAdRender<T: AmberNativeAdImpl> (val interactionListener: AdLifecycleListenerContract.InteractionListener<T>) : AmberAdRender<T> {
    private var hasImpression = false

    /**
     * The hasImpression guard means each render instance attaches at most one tracker, to the
     * first view passed; later calls do nothing, even for another view or ad.
     */
    final override fun setRecordImpression(view: View, nativeAd: T) {
        if (hasImpression) {
            return
        }
        hasImpression = true

        val tracker = AmberImpressionTracker(view.context)

        val amberImpressionInterface = object : AmberImpressionInterface {
            // Number of milliseconds for which the View should be visible
            override fun getImpressionMinTimeViewed(): Int = 1000
            // Minimum percentage of View that needs to be displayed to be considered as an impression
            override fun getImpressionMinPercentageViewed(): Int = 50
            // This always reports false. onAdShow fires only from setImpressionRecorded, once the
            // tracker's 50% and 1000 ms thresholds above are met.
            override fun isImpressionRecorded(): Boolean = false
            override fun setImpressionRecorded() {
                interactionListener.onAdShow(nativeAd)
            }
            override fun recordImpression(view: View) {}
        }

        tracker.addView(view, amberImpressionInterface)
    }
}
