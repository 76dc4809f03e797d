/*
 * Builds a load strategy that turns the controller data's ad list into a request chain through
 * CSConfProvider, creates one controller per chain entry and hands the actual loading to a
 * ParallelLoadStrategyImpl. Everything except the loading strategy is set up in the constructor.
 * That includes replacing controllerData.adList with the generated chain and setting an ECPM
 * factor on platform 50002 controllers under a bidding load method. bindAdLifecycleListener must
 * run before requestAd, returnAdImmediately or any load event, because it is what creates
 * mStrategy. Controller load events pass through a wrapper observer that first updates
 * CSLevelUpdateCore and then forwards to the parallel strategy's observer.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith

import com.lanbelor.ads.ad.adapter.cloudsmith.core.CSConfProvider
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CSLevelUpdateCore
import com.lanbelor.ads.ad.adapter.parallel.core.ParallelLoadStrategyImpl
import com.lanbelor.ads.ad.controller.AbstractAdController
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.InteractionListener
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.LoadListener
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.ad.options.AbsAdOptions
import com.lanbelor.ads.ad.strategy.AbsAdLoadStrategy
import com.lanbelor.ads.ad.strategy.IAdLoadStrategy
import com.lanbelor.ads.bidding.BiddingSupport
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.manager.IAdManager

/**
 * CloudSmith短请求策略。
 *
 * 1、根据原始请求链<[controllerData]>动态生成请求链。
 * 2、竞价加载时为平台50002的控制器设置ECPM系数。
 *
 *
 * CloudSmith short load strategy.
 *
 *
 * 1. Dynamically generate request chains according to the origin data<[controllerData]> chain.
 * 2. With a bidding load method, set the ECPM factor of platform 50002 controllers.
 *
 * @param loadListener 广告加载监听器<[loadListener]>
 * @param controllerData 控制器元数据<[controllerData]>
 */
class CSShortAdLoadStrategy(
    private val adManager: BaseAdManager,
    private val loadListener: LoadListener<IAd>,
    private val interactionListener: InteractionListener<IAd>,
    private val controllerData: ControllerData,
    private val _uniqueId: String,
) : IAdLoadStrategy<IAd> {
    /**
     * Captured before init overwrites controllerData.adList, so it keeps the chain the caller
     * supplied.
     */
    private val mOriginChains: List<AdData>
    private val mConf: CSConfProvider.Conf
    /**
     * Assigned only in bindAdLifecycleListener; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStrategy: AbsAdLoadStrategy<IAd>
    private val mCSLevelUpdateCore: CSLevelUpdateCore
    private val mRequestChains: List<AdData>

    /**
     * This same list object is handed to every controller through attachControllers and to the
     * parallel strategy.
     */
    private val mControllers: MutableList<IAdController> = mutableListOf()

    init {
        mOriginChains = controllerData.adList
        mConf = CSConfProvider.generateCSShortConf(mOriginChains)

        mCSLevelUpdateCore = CSLevelUpdateCore(adManager.amberPlacementId, mConf)

        mRequestChains = mConf.requestChains.also { chain ->
            CSConfProvider.log(adManager.amberPlacementId, "\n$mConf")

            // The level core receives the selected AdMob chains and the confirmation before any
            // controller exists, so it is prepared before the first load event.
            mCSLevelUpdateCore.addSelectedAdMobList(mConf.selectedAdMobChains)
            mCSLevelUpdateCore.notifyRequestChainsConfirmed()

            // Mutates the shared ControllerData, so createAdController and the parallel strategy
            // both work from the generated chain rather than the original list.
            controllerData.adList = chain

            // Counts only platform 50002 controllers under a bidding load method; for a chain of
            // 50002, another platform, 50002 they get factors for priority 0 and 1.
            var priority = 0

            chain.forEach { data ->
                val controller: IAdController? = try {
                    // The index is the number of controllers created so far, not the chain
                    // position, so a skipped entry does not use up an index.
                    adManager.createAdController(
                        adManager.context,
                        mControllers.size,
                        adManager.amberAppId,
                        controllerData,
                        data
                    )
                } catch (e: Exception) {
                    // A failed creation skips this chain entry instead of aborting the whole
                    // strategy.
                    null
                }

                // Null results and controllers that are not AbstractAdController are dropped and
                // never loaded.
                if (controller is AbstractAdController) {
                    controller.also { cloudSmith ->
                        mControllers.add(cloudSmith)
                        cloudSmith.attachAdManager(adManager as IAdManager)
                        cloudSmith.attachControllers(mControllers)
                        cloudSmith.setUniqueId(this._uniqueId)

                        if (data.platform == 50002 &&
                            BiddingSupport.getInstance().isBiddingLoadMethod(controllerData.loadMethod)
                        ) {
                            (controller as AbstractAdController)
                                .setFactor(AbsAdOptions.getBiddingEcpmFactor(adManager.adOptions, priority))

                            priority++
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new wrapper, but every wrapper updates the same level core and forwards
     * to the same mStrategy.
     */
    override fun getAdLoadObserver(): LoadListener<IAd> = object : LoadListener<IAd> {
        override fun onAdRequest(ad: IAd) {
            // 更新等级数据
            mCSLevelUpdateCore.notifyAdRequest(ad)

            mStrategy.getAdLoadObserver().onAdRequest(ad)
        }

        override fun onAdLoadSuccess(ad: IAd) {
            // 更新等级数据
            mCSLevelUpdateCore.notifyAdLoadSuccess(ad)

            mStrategy.getAdLoadObserver().onAdLoadSuccess(ad)
        }

        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            // 更新等级数据
            mCSLevelUpdateCore.notifyAdLoadFailure(ad, adError)

            mStrategy.getAdLoadObserver().onAdLoadFailure(ad, adError)
        }
    }

    override fun getAdInteractionObserver(): InteractionListener<IAd> = interactionListener

    override fun bindAdLifecycleListener() {
        // The caller's loadListener goes to the parallel strategy, while controllers report to the
        // level-updating wrapper set below.
        mStrategy = ParallelLoadStrategyImpl(
            adManager,
            loadListener,
            getAdInteractionObserver(),
            controllerData,
            mControllers
        )

        mControllers.forEach { controller ->
            controller.setAdLoadListener(BaseAdManager.createHookInListener(getAdLoadObserver()))
            controller.setAdInteractionListener(mStrategy.getAdInteractionObserver())
        }
    }

    override fun requestAd() {
        mStrategy.requestAd()
    }

    override fun returnAdImmediately() {
        mStrategy.returnAdImmediately()
    }
}
