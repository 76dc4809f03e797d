/*
 * Starts ad loads from both ends of the controller list and then from every remaining
 * special-bidding controller, recording each started step in mLoadingSteps so that no step loads
 * twice. Load callbacks reach AdLoadObserver, which forwards them to a ParallelAdapterProxy that
 * judges whether a desired ad can be returned. On a failure the observer starts the next unstarted
 * step after the failed one, unless the proxy already reports a desired ad or the controller came
 * from the single-key pass. controllerData.loadMethod is set from the manager's ad type before
 * that proxy is built.
 */
package com.lanbelor.ads.ad.adapter.serial

import com.lanbelor.ads.ad.adapter.parallel.ParallelAdapterProxy
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.InteractionListener
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.LoadListener
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.ad.strategy.AbsAdLoadStrategy
import com.lanbelor.ads.bidding.BiddingHelper
import com.lanbelor.ads.data.ControllerData

/**
 * 双序加载策略
 *
 */
class SerialHeadTailLoadStrategyImpl(
    private val adManager: BaseAdManager,
    loadListener: LoadListener<IAd>,
    interactionListener: InteractionListener<IAd>,
    private val controllerData: ControllerData,
    private val controllers: List<IAdController>
) : AbsAdLoadStrategy<IAd>(adManager, loadListener, interactionListener, controllerData, controllers) {

    /**
     ** 记录正在加载广告流程
     */
    private val mLoadingSteps: MutableSet<Int> = mutableSetOf()

    /**
     ** 并行代理策略，负责判断和返回广告
     */
    private var mAdLoadStrategy: ParallelAdapterProxy = createAdLoadStrategy()

    /**
     ** 单Key加载列表
     */
    private val mSingleBiddingList: MutableList<IAdController> = ArrayList()

    /**
     * 广告实际级别回调监听实现
     */
    private val mAdLoadObserver = AdLoadObserver()

    /**
     * Head pass: loads from the front and stops after the first controller whose platform id is
     * not 50003, so platforms [50003, 50003, 7, 9] start steps 0, 1 and 2.
     */
    override fun requestAd() {
        // 首序加载
        for (controller in controllers) {
            if (mLoadingSteps.contains(controller.adStep)) {
                continue
            }
            mLoadingSteps.add(controller.adStep)
            controller.loadAd()
            // 平台ID不是50003时停止首序流程
            if (controller.adPlatformId != 50003) {
                break
            }
        }

        // 尾序加载
        for (controller in controllers.reversed()) {
            // Tail pass: walks from the back, passing over steps the head pass started, and ends
            // at the first load that is not exempted. Type 3 with platform 50010 is loaded and the
            // walk goes on. Types 1, 2 and 5 with platform 50010 are passed over without loading.
            // Every other controller is loaded and ends the walk.
            val adStep = controller.adStep
            if (mLoadingSteps.contains(adStep)) {
                continue
            }

            // 按广告类型尾序依次加载
            when (controller.adTypeId) {
                3 -> {
                    mLoadingSteps.add(adStep)
                    controller.loadAd()
                    if (controller.adPlatformId == 50010) {
                        // 继续
                        continue
                    }
                }
                1, 2, 5 -> {
                    if (controller.adPlatformId == 50010) {
                        // 继续
                        continue
                    } else {
                        mLoadingSteps.add(adStep)
                        controller.loadAd()
                    }
                }
                // 其他都按顺序加载
                else -> {
                    mLoadingSteps.add(adStep)
                    controller.loadAd()
                }
            }
            // Reached only after a load that does not let the walk continue.
            break
        }

        // 加载单Key
        for (controller in controllers) {
            // Single-key pass: each still-unstarted controller whose platform id BiddingHelper
            // marks as special is loaded and kept in mSingleBiddingList, so its failure triggers
            // no compensation.
            if (
                !mLoadingSteps.contains(controller.adStep)
                // 是需要特殊处理的Key
                && BiddingHelper.isSpecialBiddingPlatformId(controller.adPlatformId)
            ) {
                mLoadingSteps.add(controller.adStep)
                controller.loadAd()
                mSingleBiddingList.add(controller)
            }
        }
    }

    override fun getAdLoadObserver(): LoadListener<IAd> {
        return mAdLoadObserver
    }

    private fun tryLoadNextAd(controller: IAdController) {
        // 50003平台失败时不触发补偿
        if (controller.adPlatformId == 50003) {
            return
        }
        tryLoadNextAd(controller.adStep)
    }

    /**
     ** 尝试加载下一个Key
     */
    private fun tryLoadNextAd(backAdStep: Int) {
        // No compensation is done once the proxy reports that a desired ad can be returned.
        if (isDesiredAdReturn()) {
            return
        }
        // 补偿机制: 查找后续未加载的Key
        val nextLoadAdStep = findNextStep(backAdStep)
        if (nextLoadAdStep != -1) {
            loadNext(nextLoadAdStep)
        }
    }

    /**
     * 查找下一个加载
     *
     */
    private fun findNextStep(backAdStep: Int): Int {
        // 向后查找未加载的步骤
        var i = 1
        // Scans upward from the step after backAdStep and returns the first one not yet started,
        // or -1 once it passes mAdCount. With {0, 1, 3} started and backAdStep 1, it returns 2.
        while (backAdStep + i in 0 until mAdCount) {
            if (!mLoadingSteps.contains(backAdStep + i)) {
                return backAdStep + i
            }
            i++
        }
        return -1
    }

    private fun loadNext(nextLoadAdStep: Int) {
        mLoadingSteps.add(nextLoadAdStep)
        // The step is used as the controller's index in the list. A 50003 controller at once
        // chains to the next unstarted step, so consecutive 50003 steps load together until
        // another platform is reached or a desired ad is available.
        controllers[nextLoadAdStep]?.run {
            loadAd()
            // 50003平台需要继续尝试补偿
            if (adPlatformId == 50003) {
                tryLoadNextAd(nextLoadAdStep)
            }
        }
    }

    override fun returnAdImmediately() {
        mAdLoadStrategy.returnAdImmediately()
    }

    /**
     ** 是否可以返回广告
     */
    private fun isDesiredAdReturn(): Boolean {
        return mAdLoadStrategy.isDesiredAdReturn()
    }

    /**
     * 创建广告加载策略
     *
     */
    private fun createAdLoadStrategy(): ParallelAdapterProxy {
        // The load method defaults to 2, becomes 4 for ad type 3 and 3 for types 1, 2 and 5. It is
        // written into the shared controllerData before the proxy is constructed from that same
        // object.
        var loadMethod = 2
        if (adManager.adTypeId == 3) {
            loadMethod = 4
        } else if (listOf(1, 2, 5).contains(adManager.adTypeId)) {
            loadMethod = 3
        }
        controllerData.loadMethod = loadMethod
        return ParallelAdapterProxy(
            adManager, mLoadListener, mInteractionListener, controllerData, controllers
        ).apply {
            setSpecialBiddingAdMatcher()
        }
    }

    /**
     * 拦截加载回调处理逻辑
     *
     */
    private inner class AdLoadObserver : LoadListener<IAd> {
        override fun onAdRequest(ad: IAd) {
            mAdLoadStrategy.adLoadObserver.onAdRequest(ad)
        }

        override fun onAdLoadSuccess(ad: IAd) {
            mAdLoadStrategy.adLoadObserver.onAdLoadSuccess(ad)
        }

        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            // The proxy is told of every failure first; compensation is then skipped only for
            // special-platform controllers that the single-key pass started.
            mAdLoadStrategy.adLoadObserver.onAdLoadFailure(ad, adError)
            val controller: IAdController = AbstractAd.getOwnerController(ad)
            if (BiddingHelper.isSpecialBiddingPlatformId(controller.adPlatformId)
                && mSingleBiddingList.contains(AbstractAd.getOwnerController(ad))
            ) {
                return
            }
            tryLoadNextAd(controller)
        }
    }
}
