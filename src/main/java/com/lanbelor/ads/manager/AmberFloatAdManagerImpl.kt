/*
 * Float ad manager built on BaseAdManager with ad type id 8. It builds float ad controllers from
 * the current ad options and keeps the load strategy that the base class reports, so
 * returnAdImmediately can reach it. The request may come before or after the strategy exists, and
 * a flag covers both orders.
 */
package com.lanbelor.ads.manager

import android.content.Context

import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.listener.core.IAdListener
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.ad.options.FloatAdOptions
import com.lanbelor.ads.ad.strategy.IAdLoadStrategy
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.excetion.AdException

class AmberFloatAdManagerImpl(
    context: Context,
    amberAppId: String,
    amberPlacementId: String,
    listener: IAdListener<*>
) : BaseAdManager(
    // 8: float ad type id
    context, 8, amberAppId, amberPlacementId, listener
), IAmberFloatAdManager {

    private var mAdLoadStrategy: IAdLoadStrategy<IAd>? = null

    private var isReturnAdImmediately = false

    /**
     * Replays an earlier returnAdImmediately request onto the newly created strategy.
     */
    override fun afterCreateAdLoadStrategy(strategy: IAdLoadStrategy<IAd>) {
        super.afterCreateAdLoadStrategy(strategy)
        mAdLoadStrategy = strategy
        if (isReturnAdImmediately && strategy != null) {
            strategy.returnAdImmediately()
        }
    }

    @Throws(AdException::class)
    override fun createAdController(
        context: Context, adStep: Int, amberAppId: String,
        controllerData: ControllerData, adData: AdData
    ): IAdController? {
        // Options that are absent or not of type FloatAdOptions reach the factory as null.
        return AdFactory.createFloatAdController(
            context,
            adStep,
            amberAppId,
            controllerData,
            adData,
            mAdOptions as? FloatAdOptions
        )
    }

    @Synchronized
    override fun returnAdImmediately() {
        // The flag is set first so that a strategy created later still gets the request through
        // afterCreateAdLoadStrategy.
        isReturnAdImmediately = true
        if (mAdLoadStrategy != null) {
            mAdLoadStrategy!!.returnAdImmediately()
        }
    }
}
