/*
 * Registers AppLovin as an ad platform in the SDK's creator registry, initializes the AppLovin
 * SDK, and builds one controller per ad config. The useMax flag chosen at construction drives both
 * steps: with MAX, initialization waits for the first created Activity and test-ad configs get
 * fixed test placements. AppLovinController reads the same flag back through get(). The first init
 * also starts BiddingKit and a bidder token fetch on a single shared BidTokenFetcher, which
 * fetchBidderToken later reuses with the caller's callback.
 */
package com.lanbelor.ads.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zenbevio.biddingkit.bridge.BiddingKit
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.lanbelor.ads.AbstractAdPlatformCreator
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.config.BannerAdConfig
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.config.InterstitialAdConfig
import com.lanbelor.ads.ad.config.RewardAdConfig
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.applovin.bidding.AppLovinBiddingController
import com.lanbelor.ads.applovin.bidding.BidTokenFetcher
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.listener.OnPlatformInitListener
import com.lanbelor.ads.task.TaskCallback
import com.lanbelor.ads.utils.SimpleActivityLifecycleCallbacks
import com.lanbelor.ads.utils.Utils

public class AppLovinAdPlatformCreator @JvmOverloads constructor(val useMax: Boolean = false) :
    AbstractAdPlatformCreator() {

    companion object {
        /**
         * One fetcher is shared by every instance of this creator: init runs it with no callback,
         * and fetchBidderToken runs it with the caller's callback.
         */
        private val sBidderTokenFetcher: BidTokenFetcher = BidTokenFetcher()

        @JvmStatic
        public fun get() : AppLovinAdPlatformCreator {
            // Looks the creator up by the same id that getAdPlatformId returns; the cast throws if
            // that entry is missing or is another creator type.
            return (AmberAdSdk.getInstance().adPlatformCreators[50027] as AppLovinAdPlatformCreator)
        }
    }

    override fun getAdPlatformId(): Int = 50027

    override fun getAdPlatformName(): String = "applovin"

    /**
     * Configs whose adPlatformId equals this secondary id get an AppLovinBiddingController in
     * createAdController.
     */
    override fun getSecondaryAdPlatformId(): Int = 50035

    override fun getAdVersionCode(): Int = Utils.getIntMetaData("LIB_AD_APPLOVIN_VERSION_CODE")

    override fun init(context: Context?, appKey: String?, _initListener: OnPlatformInitListener?) {
        // onInitStart fires on every call, but the guard below lets only the first call
        // initialize, so later callers never get onInitSuccess from this method.
        _initListener?.onInitStart()
        if (!mInit) {
            // The flag is set before the SDK calls, so a repeated init returns early even while
            // the first initialization is still pending.
            mInit = true
            val settings = AppLovinSdk.getInstance(context).settings
            // Verbose logging follows the SDK-wide test-ad flag.
            settings.setVerboseLogging(AmberAdSdk.getInstance().isTestAd)
            if (useMax) {
                AppLovinSdk.getInstance(context).mediationProvider = "max"
                // MAX needs an Activity, so initialization waits for the first created one
                val application = context?.applicationContext as? Application
                application?.registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                        AppLovinSdk.initializeSdk(activity, object : AppLovinSdk.SdkInitializationListener {
                            override fun onSdkInitialized(configuration: AppLovinSdkConfiguration?) {
                                _initListener?.onInitSuccess(adPlatformId)
                            }
                        })
                        // Unregistering inside the callback means initializeSdk runs for the first
                        // created Activity only.
                        application.unregisterActivityLifecycleCallbacks(this)
                    }
                })
            } else {
                AppLovinSdk.initializeSdk(context, object : AppLovinSdk.SdkInitializationListener {
                    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration?) {
                        _initListener?.onInitSuccess(adPlatformId)
                    }
                })
            }
            // BiddingKit and the first token fetch run once, in both modes, without waiting for
            // the SDK initialization callback.
            BiddingKit.init(context)
            sBidderTokenFetcher.run(null)
        }
    }

    override fun createAdController(context: Context, adConfig: BaseAdConfig): IAdController? {
        var config = adConfig
        // Test ads with MAX use the SDK's test placements
        if (AmberAdSdk.getInstance().isTestAd && useMax) {
            // Each branch rebuilds the config with a fixed test placement: 2 is treated as a
            // banner config, 3 as interstitial and 4 as reward; any other type id keeps the config
            // unchanged.
            when (config.adTypeId) {
                2 -> {
                    // For banners, the test placement depends on whether bannerSize equals 1003.
                    config = BannerAdConfig.newBuilder(config)
                        .sdkTestPlacementId(if ((config as BannerAdConfig).bannerSize == 1003)
                            "27451b956049be1e"
                        else
                            "0a753945a3aeb68e")
                        .build()
                }
                3 -> {
                    config = InterstitialAdConfig.newBuilder(config)
                        .sdkTestPlacementId("e299ddcfd26ccf42")
                        .build()
                }
                4 -> {
                    config = RewardAdConfig.newBuilder(config)
                        .sdkTestPlacementId("45963c866b66993b")
                        .build()
                }
            }
        }
        var adController: IAdController? = null
        try {
            // The choice uses the incoming adConfig's platform id, while both controllers receive
            // the possibly rebuilt config: for example, 50035 gives a bidding controller and 50027
            // a plain one.
            adController = if (adConfig.adPlatformId == 50035) {
                AppLovinBiddingController(context, config)
            } else {
                AppLovinController(context, config)
            }

        } catch (e: AdException) {
            // A constructor AdException is printed and swallowed, so the caller receives null
            // instead of an exception.
            e.printStackTrace()
        }
        return adController
    }

    @Synchronized
    public fun fetchBidderToken(callback: TaskCallback<String?>?) {
        sBidderTokenFetcher.run(callback)
    }
}
