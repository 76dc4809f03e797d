/*
 * Decides whether each bidding winner that intercepts its creative request should fetch its
 * creative, by comparing its ecpm with the ecpm of controllers whose adPlatformId is 50002, which
 * the logs call AdMob. Shared state holds the winning bidders, the loaded 50002 controllers, the
 * 50002 controllers that have not failed, a count of pending bids and a time span. The time span
 * moves forward through main-looper callbacks at 3 and 7 seconds. Every bidding or load event, and
 * each timer tick, runs the same decision pass again. Each winner is told to request or not to
 * request at most once.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import android.os.Handler
import android.os.Looper

import com.lanbelor.ads.ad.controller.AbstractAdController
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.protocol.IBiddingExt
import com.lanbelor.ads.protocol.IFBBiddingExt
import com.lanbelor.ads.utils.AmberAdLog

/**
 * FB竞价胜率优化：根据AdMob的ecpm决定竞价成功的FB是否请求广告素材
 */
class FBBiddingWinRateOptimization(controllers: List<IAdController>) {
    companion object {
        /**
         * The two timer callbacks of every instance run on the main thread through this shared
         * Handler.
         */
        private val sHandler = Handler(Looper.getMainLooper())

        /**
         * These controllers are the bidders counted in mBiddingCount, and they are the only ones
         * the delegate forwards bidding events for.
         */
        @JvmStatic
        fun isImportantBidding(controller: IAdController): Boolean {
            if (controller.adPlatformId == 50001 &&
                controller is IFBBiddingExt
            ) {
                return true
            }
            return controller.adPlatformId == 50027 &&
                    controller is IBiddingExt
        }

        /**
         * Every controller whose ecpm is read must be an AbstractAdController, or this cast throws
         * ClassCastException.
         */
        private fun ecpm(controller: IAdController): Double {
            return (controller as AbstractAdController).ecpm
        }

        @JvmStatic
        private fun log(msg: String) {
            AmberAdLog.v("FBBiddingWinRateOptimization=>$msg")
        }
    }

    private enum class TimeSpan {
        /**
         * 最佳时间是0-3秒
         */
        TIME_SPAN_0_3,

        /**
         * 次要时间是3-7秒
         */
        TIME_SPAN_3_7,

        /**
         * 最次要时间是7-最大
         */
        TIME_SPAN_7_MAX,
    }

    /**
     * Wraps one winning controller. When that controller is not an IFBBiddingExt, mBiddingExt is
     * null, so the notify calls only set the flag.
     */
    private class BiddingExtDelegate(private val controller: IAdController) {
        private val mBiddingExt: IFBBiddingExt?
        private var isNotified = false

        init {
            mBiddingExt = controller as? IFBBiddingExt
        }

        fun ecpm(): Double {
            return ecpm(controller)
        }

        fun isInterceptAdCreativeRequest(): Boolean {
            // A missing IFBBiddingExt counts as intercepting, so such a winner still goes through
            // the decision pass.
            return mBiddingExt?.isInterceptAdCreativeRequest() ?: true
        }

        fun isNotified(): Boolean {
            return isNotified
        }

        fun tryNotifyRequestAdCreative(msg: String) {
            // Latch shared with tryNotifyNotRequestAdCreative: whichever call runs first decides,
            // and every later call does nothing.
            if (isNotified) return
            isNotified = true
            mBiddingExt?.run {
                notifyRequestAdCreative()
                log("${controller.sdkPlacementId} NotifyRequestAdCreative:${msg}")
            }
        }

        fun tryNotifyNotRequestAdCreative(msg: String) {
            if (isNotified) return
            isNotified = true
            mBiddingExt?.run {
                notifyNotRequestAdCreative()
                log("${controller.sdkPlacementId} NotifyNotRequestAdCreative:${msg}")
            }
        }
    }

    /**
     * 所有广告控制器
     */
    private val controllers = controllers

    /**
     * 当前时间跨度
     */
    private var mTimeSpan = TimeSpan.TIME_SPAN_0_3

    /**
     * 未失败的Admob控制器
     */
    private val mNotFailureAdMobControllers =
        controllers.filter { controller -> controller.adPlatformId == 50002 }.toMutableList()

    /**
     * 成功加载的Admob控制器
     */
    private val mSuccessAdMobControllers = mutableListOf<IAdController>()

    /**
     * 参与竞价的广告数量
     */
    private var mBiddingCount = controllers.filter { isImportantBidding(it) }.size

    /**
     * 成功的BiddingExt代理列表
     */
    private val mSuccessBiddingExtDelegateList = mutableListOf<BiddingExtDelegate>()

    init {
        log("TimeSpan:${mTimeSpan} ↓↓↓ \n\b")
        log("AdMob ecpm如下：${mNotFailureAdMobControllers.map { ecpm(it) }.joinToString(",")}")
        // At 3 s, the top winner stops waiting for all bids and is judged right away.
        sHandler.postDelayed({
            mTimeSpan = TimeSpan.TIME_SPAN_3_7
            log("TimeSpan:${mTimeSpan} ↓↓↓ \n\b")
            tryNotifyLoadAdCreativeOrNot()
        }, 3000)
        // At 7 s, the not-failed comparison is dropped. The top winner fetches its creative if it
        // beats the loaded 50002 ecpm.
        sHandler.postDelayed({
            mTimeSpan = TimeSpan.TIME_SPAN_7_MAX
            log("TimeSpan:${mTimeSpan} ↓↓↓ \n\b")
            tryNotifyLoadAdCreativeOrNot()
        }, 7000)
    }

    fun notifyBiddingSuccess(controller: IAdController) {
        // FB竞价成功
        log("notifyBiddingSuccess ${controller.adPlatformName},${controller.sdkPlacementId},ecpm:${ecpm(controller)}")
        // 把竞价成功的FB放到准备通知集合
        mSuccessBiddingExtDelegateList.add(BiddingExtDelegate(controller))
        // A new winner may take over as the top one. The previous top is then told not to request,
        // unless it was already notified.
        tryNotifyLoadAdCreativeOrNot()
    }

    fun notifyBiddingFailure(controller: IAdController, errMsg: String?) {
        // FB竞价失败
        log("notifyBiddingFailure ${controller.adPlatformName},${controller.sdkPlacementId},${errMsg}")
        // mBiddingCount starts as the number of important bidders, and each failure lowers it.
        // With 3 bidders and 1 failure, the second success makes count equal size, which ends the
        // wait of the 0–3 s span.
        mBiddingCount--
        tryNotifyLoadAdCreativeOrNot()
    }

    fun notifyAdLoadSuccess(controller: IAdController) {
        if (controller.adPlatformId == 50002) {
            // Admob加载成功
            log("AdMob notifyAdLoadSuccess ${controller.sdkPlacementId},${ecpm(controller)}")
            mSuccessAdMobControllers.add(controller)
            tryNotifyLoadAdCreativeOrNot()
        }
    }

    fun notifyAdLoadFailure(controller: IAdController) {
        if (controller.adPlatformId == 50002) {
            // Admob加载失败
            log("AdMob notifyAdLoadFailure ${controller.sdkPlacementId},${ecpm(controller)}")
            // Removing a failed controller lowers the not-failed maximum, which can let a waiting
            // winner pass the check before 7 s.
            mNotFailureAdMobControllers.remove(controller)
            tryNotifyLoadAdCreativeOrNot()
        }
    }

    private fun tryNotifyLoadAdCreativeOrNot() {
        // Nothing to decide until at least one bid has been won.
        if (mSuccessBiddingExtDelegateList.isEmpty()) return
        // FB竞价成功集合中最大的ECPM
        val maxFbEcpmBiddingExtDelegate =
            mSuccessBiddingExtDelegateList.maxByOrNull { it.ecpm() }
                ?: throw NullPointerException()
        // Only the highest-ecpm winner is judged. If it does not intercept, no winner gets a
        // notification at all.
        if (maxFbEcpmBiddingExtDelegate.isInterceptAdCreativeRequest()) {
            // 找到拦截的广告
            val restFbEcpmBiddingExtDelegateList =
                mSuccessBiddingExtDelegateList - maxFbEcpmBiddingExtDelegate
            for (BiddingExtDelegate: BiddingExtDelegate in restFbEcpmBiddingExtDelegateList) {
                BiddingExtDelegate.tryNotifyNotRequestAdCreative(msg = "because Max(fb_bidding) is bigger than current fb bidding.")
            }
            // 没有通知的情况下
            if (maxFbEcpmBiddingExtDelegate.isNotified()) return
            // 根据当前时间跨度处理
            when (mTimeSpan) {
                // In the first 3 s, the pass waits until every bid has either won or failed.
                TimeSpan.TIME_SPAN_0_3 -> {
                    // 所有竞价结果都已返回
                    if (mBiddingCount == mSuccessBiddingExtDelegateList.size) {
                        // 如果Max(fb_bidding) > Max(loaded_admob) 请求广告
                        tryNotifyLoadAdCreativeOrNot(maxFbEcpmBiddingExtDelegate, false)
                    }
                }
                TimeSpan.TIME_SPAN_3_7 -> {
                    // 如果Max(fb_bidding) > Max(loaded_admob) 请求广告
                    tryNotifyLoadAdCreativeOrNot(maxFbEcpmBiddingExtDelegate, false)
                }
                TimeSpan.TIME_SPAN_7_MAX -> {
                    tryNotifyLoadAdCreativeOrNot(maxFbEcpmBiddingExtDelegate, true)
                }
            }
        }
    }

    /**
     * Example: the bid ecpm is 5.0, the loaded max is 4.0 and the not-failed max is 6.0. Before 7
     * s, nothing is sent and the winner waits. At 7 s, it is told to request. If the loaded max
     * were 5.0, it would be told not to request, because ties go to the loaded controller.
     */
    private fun tryNotifyLoadAdCreativeOrNot(
        biddingExtDelegate: BiddingExtDelegate,
        forceRequestCreative: Boolean
    ) {
        val ecpm = biddingExtDelegate.ecpm()
        // Uses -1.0 when nothing has loaded, so any non-negative bid passes this step.
        val maxEcpmOfLoadedAdMob = mSuccessAdMobControllers.map { ecpm(it) }.maxOrNull() ?: -1.0
        if (ecpm <= maxEcpmOfLoadedAdMob) {
            // 如果Max(loaded_admob) >= Max(fb_bidding) 不请求广告
            biddingExtDelegate.tryNotifyNotRequestAdCreative(msg = "because Max(loaded_admob) is bigger than fb bidding.")
            return
        }
        if (forceRequestCreative) {
            biddingExtDelegate.tryNotifyRequestAdCreative(msg = "because timeout and ecpm is bigger than Max(loaded_admob) and the fb is current max(fb_bidding).")
        } else {
            val maxEcpmOfFailureAdMob =
                mNotFailureAdMobControllers.map { ecpm(it) }.maxOrNull() ?: -1.0
            // The not-failed list holds both loaded and still-loading controllers. A bid that does
            // not beat them gets no notification, so a later event or timer tick checks it again.
            if (ecpm > maxEcpmOfFailureAdMob) {
                // 如果Max(fb_bidding) > Max(not_failure_admob) 请求广告
                biddingExtDelegate.tryNotifyRequestAdCreative(msg = "because ecpm is bigger than Max(loaded or loading Admob) and the fb is current max(fb_bidding).")
            }
        }
    }
}
