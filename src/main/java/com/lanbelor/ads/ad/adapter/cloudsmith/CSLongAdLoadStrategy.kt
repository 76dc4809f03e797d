/*
 * Loads a chain of ads in two groups and reports one chosen ad to the outer load listener. Group
 * A's sub-strategy is built at construction. Group B is built only when notifyFbBiddingResult
 * yields a non-empty list. Both sub-strategies report into one shared load observer, which counts
 * callbacks, keeps the best successful ad and calls the outer listener once the awaited count is
 * reached. Entries with platform 50002 from either group go to a shared CSLevelUpdateCore, which
 * also receives the events passed on by the notify methods.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith

import com.lanbelor.ads.ad.adapter.cloudsmith.core.CSConfProvider
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CSLevelUpdateCore
import com.lanbelor.ads.ad.adapter.parallel.matcher.BiddingAdMatcher
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.ad.strategy.IAdLoadStrategy
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.data.ControllerData

/**
 * 先请求GroupA；Fb Bidding结果返回后按需请求GroupB。
 * 所有子策略回调后，按ecpm（或原始chain顺序）选出最优广告回调。
 */
class CSLongAdLoadStrategy(
    private val adManager: BaseAdManager,
    private val loadListener: AdLifecycleListenerContract.LoadListener<IAd>,
    private val interactionListener: AdLifecycleListenerContract.InteractionListener<IAd>,
    private val controllerData: ControllerData,
    private val uniqueId: String
) : IAdLoadStrategy<IAd> {
    /**
     * Built once from the placement id and the main conf. Both groups add their 50002-platform
     * entries to it, and it is told when the request chains are confirmed.
     */
    private val mCSLevelUpdateCore: CSLevelUpdateCore
    private val mMainConf: CSConfProvider.Conf = CSConfProvider.generateCSShortConf(controllerData.adList)

    private val mGroupA: List<AdData>
    private val mGroupAStrategy: SubCSLongAdLoadStrategy

    private var mGroupBStrategy: SubCSLongAdLoadStrategy? = null
    /**
     * Number of sub-strategies whose callback is awaited. It starts at 1 for group A and becomes 2
     * only in notifyFbBiddingResult.
     */
    private var mSubStrategyCount = 1
    /**
     * Counts both success and failure callbacks. The outer listener is called only when this
     * equals mSubStrategyCount.
     */
    private var mCallbackCount = 0
    private var mDesiredAd: IAd? = null
    /**
     * Records a returnAdImmediately call made before group B exists, so that group B is told as
     * soon as it is created.
     */
    private var isReturnAdImmediatelyCalled = false

    init {
        mCSLevelUpdateCore = CSLevelUpdateCore(adManager.amberPlacementId, mMainConf)
        mGroupA = CSConfProvider.findGroupA(mMainConf)
        val observer1 = getAdLoadObserver()
        val observer2 = getAdInteractionObserver()

        // Group A gets a clone of the controller data with its ad list set to mGroupA. It also
        // gets this class as parent and the aggregating load observer.
        val dataA = controllerData.clone()
        dataA.adList = mGroupA
        mGroupAStrategy = SubCSLongAdLoadStrategy(
            this,
            adManager,
            observer1,
            observer2,
            dataA,
            uniqueId,
            mMainConf,
            "GroupA"
        )
        val mopubAdList = mGroupA.filter {
            it.platform == 50002
        }
        mCSLevelUpdateCore.addSelectedAdMobList(mopubAdList)
    }

    override fun getAdLoadObserver(): AdLifecycleListenerContract.LoadListener<IAd> {
        return object : AdLifecycleListenerContract.LoadListener<IAd> {
            override fun onAdRequest(currentAd: IAd) {
                loadListener.onAdRequest(currentAd)
            }

            override fun onAdLoadSuccess(currentAd: IAd) {
                mCallbackCount++
                if (mDesiredAd != null) {
                    val desiredAd = mDesiredAd as AbstractAd
                    val desiredAdController = desiredAd.ownerController
                    val ecpm1 = BiddingAdMatcher.ecpm(desiredAdController)
                    val currentAdController = (currentAd as AbstractAd).ownerController
                    val ecpm2 = BiddingAdMatcher.ecpm(currentAdController)
                    // When either eCPM is not positive, or the two are equal, the ad earlier in
                    // originChains wins. Example: desired at index 3 and current at index 1 gives
                    // pm2 < pm1, so the current ad is kept. indexOf returns -1 for a placement
                    // missing from the chain, so such an ad beats any listed one.
                    if (ecpm1 <= 0.0 || ecpm2 <= 0.0 || ecpm1 == ecpm2) {
                        val chains = mMainConf.originChains
                        val chainsList = chains.map { it.placementId }
                        val pm1 = chainsList.indexOf(mDesiredAd!!.sdkPlacementId)
                        val pm2 = chainsList.indexOf(currentAd.sdkPlacementId)
                        if (pm2 < pm1) {
                            mDesiredAd = currentAd
                        }
                    } else if (ecpm2 > ecpm1) {
                        mDesiredAd = currentAd
                    }
                } else {
                    mDesiredAd = currentAd
                }

                if (mCallbackCount == mSubStrategyCount) {
                    loadListener.onAdLoadSuccess(mDesiredAd!!)
                }
            }

            override fun onAdLoadFailure(currentAd: IAd, adError: AdError<IAd>) {
                //所有子策略都回调后：已有加载成功的广告则回调成功，否则回调失败
                mCallbackCount++
                if (mCallbackCount == mSubStrategyCount) {
                    // Example: group A succeeds (count 1, nothing sent), then group B fails (count
                    // 2), so group A's ad is reported as a success.
                    if (mDesiredAd != null) {
                        loadListener.onAdLoadSuccess(mDesiredAd!!)
                    } else {
                        // Only when no sub-strategy succeeded is the last failure passed on.
                        loadListener.onAdLoadFailure(currentAd, adError)
                    }
                }
            }
        }
    }

    override fun getAdInteractionObserver(): AdLifecycleListenerContract.InteractionListener<IAd> {
        return interactionListener
    }

    override fun bindAdLifecycleListener() {
        mGroupAStrategy?.bindAdLifecycleListener()
    }

    override fun requestAd() {
        mGroupAStrategy?.requestAd()
    }

    override fun returnAdImmediately() {
        // Group A always gets the call. Group B gets it now if it exists; otherwise the flag makes
        // notifyFbBiddingResult forward it later.
        mGroupAStrategy?.returnAdImmediately()
        if (mGroupBStrategy != null) {
            mGroupBStrategy?.returnAdImmediately()
        } else {
            isReturnAdImmediatelyCalled = true
        }
    }

    /**
     * Derives group B from the main conf, the bidding controller and group A. The core is told the
     * chains are confirmed whether or not group B is empty.
     */
    fun notifyFbBiddingResult(ownerController: IAdController?) {
        // 根据Fb Bidding的结果
        // 将指定广告加入selectedAdMobList中
        val groupB = CSConfProvider.findGroupB(mMainConf, ownerController, mGroupA)
        if (groupB.isNotEmpty()) {
            val observer1 = getAdLoadObserver()
            val observer2 = getAdInteractionObserver()
            val dataB = controllerData.clone()
            dataB.adList = groupB

            // This local shadows the field, which is assigned only after the request has started.
            val mGroupBStrategy = SubCSLongAdLoadStrategy(
                this,
                adManager,
                observer1,
                observer2,
                dataB,
                uniqueId,
                mMainConf,
                "GroupB"
            )

            if (null != ownerController && mCallbackCount < mSubStrategyCount) {
                // Group B is awaited as a second callback only when a bidding controller was
                // given and group A has not yet delivered its final callback.
                mSubStrategyCount = 2
            }
            // Bound and requested at once, unlike group A, which waits for the caller's
            // bindAdLifecycleListener and requestAd.
            mGroupBStrategy.bindAdLifecycleListener()
            mGroupBStrategy.requestAd()
            if (isReturnAdImmediatelyCalled) {
                mGroupBStrategy.returnAdImmediately()
            }
            mGroupBStrategy.also { this.mGroupBStrategy = it }

            val mopubAdList = groupB.filter {
                it.platform == 50002
            }
            mCSLevelUpdateCore.addSelectedAdMobList(mopubAdList)
        }
        mCSLevelUpdateCore.notifyRequestChainsConfirmed()
    }


    fun notifyAdRequest(currentAd: IAd) {
        mCSLevelUpdateCore.notifyAdRequest(currentAd)
    }

    fun notifyAdLoadSuccess(currentAd: IAd) {
        mCSLevelUpdateCore.notifyAdLoadSuccess(currentAd)
    }

    fun notifyAdLoadFailure(currentAd: IAd, adError: AdError<IAd>) {
        mCSLevelUpdateCore.notifyAdLoadFailure(currentAd, adError)
    }
}
