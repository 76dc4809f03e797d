/*
 * Loads controllers one after another along their nextAdController chain, starting at the first
 * one, and reports one final success or an All_Failures error to mLoadListener. Each
 * getAdLoadObserver call returns a new AdLoadObserver. That observer drops repeated callbacks,
 * fails its request after 15 seconds through sHandler, and passes results to the shared
 * LoadListenerImpl. LoadListenerImpl starts the next controller on each failure and, through
 * hasResponseCallback, ignores everything after the first success or after the chain runs out.
 */
package com.lanbelor.ads.ad.adapter.serial

import com.lanbelor.ads.ad.IAdAnalytics
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.InteractionListener
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract.LoadListener
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.ad.strategy.AbsAdLoadStrategy
import com.lanbelor.ads.analytics.IAdAnalyticsEventSender
import com.lanbelor.ads.data.ControllerData

/**
 * @desc: 串序加载策略
 *
 */
class SerialLoadStrategyImpl(
    private val adManager: BaseAdManager,
    loadListener: LoadListener<IAd>,
    interactionListener: InteractionListener<IAd>,
    private val controllerData: ControllerData,
    private val controllers: List<IAdController>
) : AbsAdLoadStrategy<IAd>(adManager, loadListener, interactionListener, controllerData, controllers) {

    private val mLoadListenerImpl = LoadListenerImpl()

    override fun requestAd() {
        controllers[0].loadAd()
    }

    override fun getAdLoadObserver(): LoadListener<IAd> {
        // Each call creates a new observer with its own flags and timeout, while mLoadListenerImpl
        // and its hasResponseCallback are shared across all of them.
        return AdLoadObserver(mLoadListenerImpl)
    }

    /**
     * 拦截加载回调处理逻辑
     */
    private inner class LoadListenerImpl : LoadListener<IAd> {
        /**
         ** 是否已经回调结果
         */
        private var hasResponseCallback = false

        override fun onAdRequest(ad: IAd) {
            mLoadListener.onAdRequest(ad)
        }

        override fun onAdLoadSuccess(ad: IAd) {
            if (!hasResponseCallback) {
                hasResponseCallback = true
                mLoadListener.onAdLoadSuccess(ad)
            }
        }

        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            // Failures arriving after a final result are ignored, so they start no further
            // controller.
            if (!hasResponseCallback) {
                val controller: IAdController = AbstractAd.getOwnerController(ad)
                loadNext(controller)
            }
        }

        private fun loadNext(controller: IAdController) {
            // At the end of the chain the last failed controller is cast to IAd and serves as the
            // ad of the All_Failures error, and hasResponseCallback then blocks any later result.
            if (controller.hasNextAdController()) {
                val next = controller.nextAdController
                next.loadAd()
            } else {
                hasResponseCallback = true
                val ad = controller as IAd
                mLoadListener.onAdLoadFailure(ad, AdError.create(ad, "All_Failures"))
            }
        }
    }

    /**
     * 加载回调处理逻辑
     */
    private inner class AdLoadObserver(
        private val loadListenerImpl: LoadListenerImpl
    ) : LoadListener<IAd> {

        /**
         ** 防止超时以后多次回调
         */
        private var hasLoadSuccess = false

        /**
         ** 防止超时以后多次回调
         */
        private var hasLoadFailure = false

        /**
         ** 该请求的失败倒计时
         */
        private var mTimeoutRunnable: Runnable? = null

        override fun onAdRequest(ad: IAd) {
            // 发起请求创建一个倒计时
            if (mTimeoutRunnable == null) {
                mTimeoutRunnable = TimeoutRunnable(ad).apply {
                    sHandler.postDelayed(this, 15000L) // 15秒
                }
                loadListenerImpl.onAdRequest(ad)
            }
        }

        override fun onAdLoadSuccess(ad: IAd) {
            // 防止重复调用
            if (!hasLoadSuccess && !hasLoadFailure) {
                hasLoadSuccess = true
                // 正常请求则直接回调
                mTimeoutRunnable?.let { sHandler.removeCallbacks(it) }
                loadListenerImpl.onAdLoadSuccess(ad)
            }
        }

        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            // 防止重复调用
            if (!hasLoadSuccess && !hasLoadFailure) {
                hasLoadFailure = true
                mTimeoutRunnable?.let { sHandler.removeCallbacks(it) }
                loadListenerImpl.onAdLoadFailure(ad, adError)
            }
        }

        /**
         * 超时任务
         *
         */
        private inner class TimeoutRunnable(private val ad: IAd) : Runnable {
            override fun run() {
                // 防止重复调用
                if (!hasLoadSuccess && !hasLoadFailure) {
                    if (ad is IAdAnalytics) {
                        // 上报超时
                        val analyticsAdapter: IAdAnalyticsEventSender? = (ad as IAdAnalytics).analyticsAdapter
                        analyticsAdapter?.sendTimeoutAdError("error_timeout")
                    }
                    onAdLoadFailure(ad, AdError.create(ad, -1, "error_timeout") as AdError<IAd>)
                }
            }
        }
    }
}
