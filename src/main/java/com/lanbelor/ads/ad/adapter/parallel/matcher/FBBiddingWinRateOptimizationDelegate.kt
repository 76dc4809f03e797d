/*
 * Builds and feeds FBBiddingWinRateOptimization only when at least one controller is an
 * IFBBiddingExt that intercepts its creative request. Otherwise, every notify method returns at
 * once. Bidding events are passed on only for controllers that pass isImportantBidding. Load
 * events are passed on for all controllers, and the optimizer keeps only those with adPlatformId
 * 50002.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.protocol.IFBBiddingExt
import com.lanbelor.ads.utils.AmberAdLog

class FBBiddingWinRateOptimizationDelegate(controllers: List<IAdController>) {
    companion object {
        @JvmStatic
        fun functionLog(msg: String) {
            AmberAdLog.v("FBBiddingWinRateOptimizationDelegate=>$msg")
        }
    }

    /**
     * 所有广告控制器
     */
    private val controllers = controllers

    /**
     * 需要优化？
     */
    private val needOptimization =
        controllers.filterIsInstance<IFBBiddingExt>().any { it.isInterceptAdCreativeRequest() }

    /**
     * FB竞价广告胜率优化
     */
    private val mFBBiddingWinRateOptimization =
        if (needOptimization) FBBiddingWinRateOptimization(this.controllers) else null

    /**
     * Reading controllers[0] requires a non-empty controllers list.
     */
    init {
        if (needOptimization) {
            functionLog("${this.controllers[0].amberPlacementId} WinRate 优化")
        } else {
            functionLog("${this.controllers[0].amberPlacementId} WinRate 不优化")
        }
    }

    fun notifyBiddingSuccess(controller: IAdController) {
        if (!needOptimization) return
        // Other bidders are kept out, so they never join the winners list that the optimizer
        // judges.
        if (FBBiddingWinRateOptimization.isImportantBidding(controller)) {
            mFBBiddingWinRateOptimization?.notifyBiddingSuccess(controller)
        }
    }

    fun notifyBiddingFailure(controller: IAdController, errMsg: String?) {
        if (!needOptimization) return
        if (FBBiddingWinRateOptimization.isImportantBidding(controller)) {
            mFBBiddingWinRateOptimization?.notifyBiddingFailure(controller, errMsg)
        }
    }

    fun notifyAdLoadSuccess(controller: IAdController) {
        if (!needOptimization) return
        mFBBiddingWinRateOptimization?.notifyAdLoadSuccess(controller)
    }

    fun notifyAdLoadFailure(controller: IAdController) {
        if (!needOptimization) return
        mFBBiddingWinRateOptimization?.notifyAdLoadFailure(controller)
    }
}
