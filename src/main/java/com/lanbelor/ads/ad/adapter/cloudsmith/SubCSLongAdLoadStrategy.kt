/*
 * Builds a request chain and its controllers the same way as the short strategy, but runs as one
 * group inside a CSLongAdLoadStrategy. The constructor logs the main configuration's level
 * indexes, the generated chain and the selected AdMob chains under the group name. It then
 * replaces controllerData.adList and creates the controllers. Each controller load event is
 * reported to the main strategy first and then passed to a ParallelLoadStrategyImpl, which
 * bindAdLifecycleListener creates and which must exist before requests or events. For controllers
 * of platform 50001 that support bidding, only the first bidding result of the whole group is
 * reported to the main strategy.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith

import com.lanbelor.ads.ad.adapter.cloudsmith.core.CSConfProvider
import com.lanbelor.ads.ad.adapter.parallel.core.ParallelLoadStrategyImpl
import com.lanbelor.ads.ad.controller.AbstractAdController
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.InteractionListener
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.LoadListener
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.ad.strategy.AbsAdLoadStrategy
import com.lanbelor.ads.ad.strategy.IAdLoadStrategy
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.manager.IAdManager
import com.lanbelor.ads.protocol.IBiddingExt
import com.lanbelor.ads.protocol.OnBiddingListener

/**
 * CloudSmith子长请求策略。
 *
 * 1、根据原始请求链<[controllerData]>动态生成请求链。
 * 2、将加载事件和平台50001的竞价结果通知主策略<[mainStrategy]>。
 *
 *
 * CloudSmith sub long load strategy.
 *
 *
 * 1. Dynamically generate request chains according to the origin data<[controllerData]> chain.
 * 2. Forward load events and the bidding result of platform 50001 to the main strategy<[mainStrategy]>.
 *
 * @param loadListener 广告加载监听器<[loadListener]>
 * @param controllerData 控制器元数据<[controllerData]>
 */
class SubCSLongAdLoadStrategy(
    private val mainStrategy: CSLongAdLoadStrategy,
    private val adManager: BaseAdManager,
    private val loadListener: LoadListener<IAd>,
    private val interactionListener: InteractionListener<IAd>,
    private val controllerData: ControllerData,
    private val _uniqueId: String,
    private val mainConf: CSConfProvider.Conf,
    private val groupName: String,
) : IAdLoadStrategy<IAd> {
    /**
     * Captured before init overwrites controllerData.adList.
     */
    private val mOriginChains: List<AdData>
    private val mConf: CSConfProvider.Conf
    /**
     * Assigned only in bindAdLifecycleListener; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStrategy: AbsAdLoadStrategy<IAd>
    private val mRequestChains: List<AdData>
    /**
     * This same list object is handed to every controller through attachControllers and to the
     * parallel strategy.
     */
    private val mControllers: MutableList<IAdController> = mutableListOf()
    /**
     * Shared by the bidding listeners of every 50001 controller in this group; it is set once and
     * never reset, so any result after the first is dropped.
     */
    @Volatile
    private var isFbBiddingResultDispatched: Boolean = false

    init {
        mOriginChains = controllerData.adList
        mConf = CSConfProvider.generateCSShortConf(mOriginChains)

        mRequestChains = mConf.requestChains.also { chain ->
            val currentLevel = mainConf.level
            // Levels are derived from the number of origin AdMob chains in the main configuration,
            // not from this group's own configuration.
            val levels = CSConfProvider.generateLevels(mainConf.originAdMobChains.size)

            val allLevelsInfo = StringBuilder()
                .append("defaultLevelIndexes →→→↓↓↓\n${levels.first.joinToString(",")}")
                .append("\n")
                .append("allLevelIndexes →→→↓↓↓\n${levels.second.joinToString("\n") { sub -> sub.joinToString(",") }}")
                .append("\n")
                .append("Current level: $currentLevel,info: ${if (currentLevel == -1) levels.first.joinToString(",") else levels.second[currentLevel].joinToString(",")}")
                .append("\n")
                .append("requestChains: $chain")
                .append("\n")
                .append("selectedAdMobChains: ${mConf.selectedAdMobChains}")
                .toString()

            CSConfProvider.log(adManager.amberPlacementId, "$groupName\n$allLevelsInfo")

            // Mutates the shared ControllerData, so controller creation and the parallel strategy
            // use the generated chain.
            controllerData.adList = chain
            chain.forEach { data ->
                val controller: IAdController? = try {
                    // The index is the number of controllers created so far, so an entry that
                    // fails creation does not use up an index.
                    adManager.createAdController(
                        adManager.context,
                        mControllers.size,
                        adManager.amberAppId,
                        controllerData,
                        data
                    )
                } catch (e: Exception) {
                    // A failed creation skips only this chain entry.
                    null
                }

                // Null results and controllers that are not AbstractAdController are dropped.
                if (controller is AbstractAdController) {
                    controller.also { cloudSmith ->
                        mControllers.add(cloudSmith)

                        cloudSmith.attachAdManager(adManager as IAdManager)
                        cloudSmith.attachControllers(mControllers)
                        cloudSmith.setUniqueId(_uniqueId)

                        // Both conditions are required; other controllers get no bidding listener,
                        // and their bidding outcome never reaches the main strategy.
                        if (cloudSmith is IBiddingExt && cloudSmith.adPlatformId == 50001) {
                            (cloudSmith as IBiddingExt).addOnBiddingListener(object : OnBiddingListener {
                                override fun onSuccess(controller: IAdController) {
                                    // Whichever of success or failure arrives first claims the
                                    // flag, so the main strategy receives at most one bidding
                                    // result from this group.
                                    if (!isFbBiddingResultDispatched) {
                                        isFbBiddingResultDispatched = true
                                        notifyFbBiddingSuccess(controller)
                                    }
                                }

                                override fun onFailure(controller: IAdController, errMsg: String?) {
                                    if (!isFbBiddingResultDispatched) {
                                        isFbBiddingResultDispatched = true
                                        notifyFbBiddingFailure(controller)
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * The main strategy hears each event before this group's parallel strategy handles it.
     */
    override fun getAdLoadObserver(): LoadListener<IAd> = object : LoadListener<IAd> {
        override fun onAdRequest(ad: IAd) {
            notifyAdRequest(ad)

            mStrategy.getAdLoadObserver().onAdRequest(ad)
        }

        override fun onAdLoadSuccess(ad: IAd) {
            notifyAdLoadSuccess(ad)

            mStrategy.getAdLoadObserver().onAdLoadSuccess(ad)
        }

        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            notifyAdLoadFailure(ad, adError)

            mStrategy.getAdLoadObserver().onAdLoadFailure(ad, adError)
        }
    }

    override fun getAdInteractionObserver(): InteractionListener<IAd> = interactionListener

    override fun bindAdLifecycleListener() {
        // The caller's loadListener goes to the parallel strategy, while controllers report to the
        // forwarding wrapper set below.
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

    /**
     * Notify that the FB bidding result is a success.
     */
    private fun notifyFbBiddingSuccess(controller: IAdController) {
        // A success passes the winning controller to the main strategy.
        mainStrategy.notifyFbBiddingResult(controller)
    }

    /**
     * Notify that the FB bidding result is a failure.
     */
    private fun notifyFbBiddingFailure(controller: IAdController) {
        // A failure is reported as null; the failing controller is not passed on.
        mainStrategy.notifyFbBiddingResult(null)
    }

    /**
     * [IAdController]广告请求。
     */
    private fun notifyAdRequest(ad: IAd) {
        // The request, success and failure forwarders hand events to the main strategy unchanged,
        // so it can follow every group's load progress.
        mainStrategy.notifyAdRequest(ad)
    }

    /**
     * [IAdController]广告成功加载。
     */
    private fun notifyAdLoadSuccess(ad: IAd) {
        mainStrategy.notifyAdLoadSuccess(ad)
    }

    /**
     * [IAdController]广告失败加载。
     */
    private fun notifyAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
        mainStrategy.notifyAdLoadFailure(ad, adError)
    }
}
