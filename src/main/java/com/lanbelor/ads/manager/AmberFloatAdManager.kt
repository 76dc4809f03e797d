/*
 * Public wrapper around a float ad manager. The constructor asks the SDK's manager factory for an
 * IAmberFloatAdManager and wraps the caller's listener through the transformer factory. Every
 * later method forwards to that one inner instance, including destroy from IResourceReference.
 */
package com.lanbelor.ads.manager

import android.app.Activity

import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference
import com.lanbelor.ads.ad.options.FloatAdOptions
import com.lanbelor.ads.float_.base.AmberFloatAdListener
import com.lanbelor.ads.manager.listenertranformer.AdListenerTransformerFactory

class AmberFloatAdManager : IResourceReference {

    private val activity: Activity
    private val appId: String
    private val unitId: String
    private val listener: AmberFloatAdListener
    private var mAdManager: IAmberFloatAdManager

    constructor(
        activity: Activity,
        appId: String,
        unitId: String,
        listener: AmberFloatAdListener
    ) {
        this.activity = activity
        this.appId = appId
        this.unitId = unitId
        this.listener = listener
        // Assigned only here, so all calls share one inner manager and one transformed listener
        // for the life of this object.
        mAdManager = AmberAdSdk.getInstance().adManagerFactory.createAmberFloatAdManager(
            this.activity,
            this.appId,
            this.unitId,
            AdListenerTransformerFactory.transformFloatAdListener(this.listener)
        )
    }

    fun withAdOptions(adOptions: FloatAdOptions) {
        mAdManager.withAdOptions(adOptions)
    }

    fun getMutableConf(): IAdManager.MutableConf {
        return mAdManager.mutableConf
    }

    fun setDisablePlatform(vararg disablePlatform: Int) {
        // The vararg arrives as an IntArray and is passed on as is; a call with no arguments
        // passes an empty array.
        mAdManager.setDisablePlatforms(disablePlatform)
    }

    fun requestAd() {
        mAdManager.requestAd()
    }

    fun returnAdImmediately() {
        mAdManager.returnAdImmediately()
    }

    override fun destroy() {
        mAdManager.destroy()
    }
}
