/*
 * Decides when a parallel load can stop waiting for better ads. It tracks the lowest adStep that
 * has loaded so far and the lowest adStep not yet known to have failed, and match() is true when
 * the two are the same.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import com.lanbelor.ads.ad.controller.IAdController

class DefaultAdMatcher : IAdMatcher {

    private var mDesiredAdStep = 0
    private var mLastAdStep = Int.MAX_VALUE
    private val mFailureAdSteps = mutableSetOf<Int>()
    private var isHighPriority = true

    override fun setOnAfterBiddingInsertSuccessCallback(callback: Runnable?) {
        // unused
    }

    override fun notifyAdLoadSuccess(controller: IAdController) {
        // Only a load with a lower adStep than the best so far counts as high priority and
        // replaces mLastAdStep.
        isHighPriority = controller.adStep < mLastAdStep
        if (isHighPriority) {
            mLastAdStep = controller.adStep
        }
    }

    override fun isHighPriority(): Boolean {
        return isHighPriority
    }

    override fun notifyAdLoadComplete(controller: IAdController?) {

    }

    override fun notifyAdLoadFailure(controller: IAdController) {
        mFailureAdSteps.add(controller.adStep)
        // Advances past each run of failed steps: failures at step 1 and then step 0 move the
        // desired step from 0 straight to 2.
        while (mFailureAdSteps.contains(mDesiredAdStep)) {
            mDesiredAdStep++
        }
    }

    override fun match(): Boolean {
        return mLastAdStep == mDesiredAdStep
    }
}
