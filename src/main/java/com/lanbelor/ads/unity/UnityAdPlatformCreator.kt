/*
 * Registers the Unity ad platform with the SDK by reporting its ids, name and version,
 * initializing Unity and building a controller for each ad config. init starts BiddingKit and
 * marks the shared bidder token fetcher as initializing. It then runs that fetcher once without a
 * callback and clears the mark whichever way Unity's initialization ends. createAdController
 * chooses a bidding controller or a plain UnityController from the config's platform id. The
 * companion holds one fetcher, which both init and fetchBidderToken run.
 */
package com.lanbelor.ads.unity

import android.content.Context
import com.lanbelor.ads.AbstractAdPlatformCreator
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.bidding.BiddingHelper
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.listener.InitError
import com.lanbelor.ads.listener.OnPlatformInitListener
import com.lanbelor.ads.task.TaskCallback
import com.lanbelor.ads.unity.bidding.BidTokenFetcher
import com.lanbelor.ads.unity.bidding.UnityBiddingController
import com.lanbelor.ads.utils.Utils
import com.zenbevio.biddingkit.bridge.BiddingKit
import kotlin.jvm.JvmStatic

class UnityAdPlatformCreator : AbstractAdPlatformCreator() {

    companion object{
        @JvmStatic
        fun get() : UnityAdPlatformCreator {
            return AmberAdSdk.getInstance().adPlatformCreators.get(50033) as UnityAdPlatformCreator
        }

        /**
         * A single fetcher in the companion, so every creator instance shares its state.
         */
        internal val sBidderTokenFetcher = BidTokenFetcher()
    }

    override fun getAdVersionCode(): Int {
        return Utils.getIntMetaData("LIB_AD_UNITY_VERSION_CODE")
    }

    override fun getAdPlatformId(): Int {
        return 50033
    }

    override fun getAdPlatformName(): String {
        return "unity"
    }

    override fun getSecondaryAdPlatformId(): Int {
        return 50036
    }

    override fun init(context: Context?, appKey: String?, initListener: OnPlatformInitListener?) {
        // mInit becomes true only on success, so after a failure, or while a first initialization
        // is still pending, a later call runs initialization again.
        if (mInit) {
            return
        }
        BiddingKit.init(context);

        // The flag is set before the first run, so that callback-less run sees Unity as still
        // initializing.
        sBidderTokenFetcher.setUnityInitializing(true)
        sBidderTokenFetcher.run(null)

        UnityUtils.getInstance().initUnity(context, appKey, object : OnPlatformInitListener {
            override fun onInitSuccess(adPlatformId: Int) {
                // mInit is set before forwarding, so an init call made from the caller's listener
                // returns early.
                mInit = true
                sBidderTokenFetcher.setUnityInitializing(false)
                initListener?.onInitSuccess(adPlatformId)
            }

            override fun onInitFailure(adPlatformId: Int, initError: InitError) {
                // Failure clears the initializing flag but leaves mInit false, allowing a retry.
                sBidderTokenFetcher.setUnityInitializing(false)
                initListener?.onInitFailure(adPlatformId, initError)
            }

            override fun onInitStart() {
                initListener?.onInitStart()
            }
        })
    }

    override fun createAdController(context: Context, config: BaseAdConfig): IAdController? {
        var controller : IAdController? = null
        try {
            // BiddingHelper decides from the config's platform id whether the bidding controller
            // is built.
            if (BiddingHelper.isBiddingPlatformId(config.adPlatformId)) {
                controller = UnityBiddingController(context, config)
            } else {
                controller = UnityController(context, config)
            }
        } catch (e: AdException) {

        }
        return controller
    }

    @Synchronized fun fetchBidderToken(callback: TaskCallback<String?>?) {
        sBidderTokenFetcher.run(callback)
    }

}
