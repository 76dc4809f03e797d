/*
 * Base for float ads that exposes the ad config's options as FloatAdOptions, or null when there
 * are none or they are of another type.
 */
package com.lanbelor.ads.float_.base

import android.content.Context

import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IFloatAd
import com.lanbelor.ads.ad.options.FloatAdOptions

abstract class AbstractFloatAd(context: Context, ownerController: IAdController) : AbstractAd(context, ownerController), IFloatAd {
    /**
     * Read once at construction, so later changes to adConfig.adOptions are not seen here.
     */
    protected val mFloatAdOptions: FloatAdOptions? = floatAdOptions

    private val floatAdOptions: FloatAdOptions?
        get() {
            val options = adConfig.adOptions ?: return null
            return if (options is FloatAdOptions) options else null
        }
}
