/*
 * Base for float ads that refuses to show an ad that is not loaded: showAd checks isAdLoad and
 * then either calls the subclass's realShowAd or reports a "not Loaded" show failure.
 */
package com.lanbelor.ads.float_

import android.app.Activity
import android.content.Context

import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.float_.base.AbstractFloatAd

abstract class AbsFloatAd(context: Context, ownerController: IAdController) :
    AbstractFloatAd(context, ownerController) {
    /**
     * Volatile so a change made on one thread is seen by the others.
     */
    @Volatile
    protected var hasCallback = false
    override fun showAd(activity: Activity) {
        if (isAdLoad) {
            realShowAd(activity)
        } else {
            mInteractionListener.onAdFailedToShow(this, AdError.create(this, "not Loaded"))
        }
    }

    protected abstract fun realShowAd(activity: Activity)
}
