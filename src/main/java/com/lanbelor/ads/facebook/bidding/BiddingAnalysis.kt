/*
 * Sends analytics events for bidding controllers of type FBBiddingAdapter, and only for users who
 * are stored as new. onRequestBid sends a request event. onBidValueGet stores the first positive
 * eCPM for each ad type and, on later calls, sends an event whose value is the current eCPM
 * divided by that first value. onBidWin and onBidOneShown send win and impression events for the
 * ad's owning controller. AnalysisShare keeps the first-bid values, the user flag and a global
 * life counter in SharedPreferences, plus an in-memory cache of life counts for each strategy.
 */
package com.lanbelor.ads.facebook.bidding

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.renrafen.lib.config.GlobalConfig
import com.lanbelor.ads.AmberAdSdkImpl
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.AbstractAdController
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.manager.BaseAdManager
import com.lanbelor.ads.listener.ext.AdLifecycleStatistical
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.utils.EventTools
import com.lanbelor.ads.utils.NetUtil
import java.util.LinkedHashMap

object BiddingAnalysis {

    private const val TAG = "BiddingAnalysis"

    /**
     * sendEvent compares against this name so that request events carry no value field.
     */
    private const val BID_REQ_EVENT = "lib_fb_bid_req"

    private val mRecorderBidInfoList: MutableMap<String, Int> = LinkedHashMap()

    fun onRequestBid(adController: IAdController) {
        if (!isFitFBBiddingUser(adController)) return

        AmberAdLog.d("$TAG -> onRequestBid")

        sendEvent(BID_REQ_EVENT, "onRequestBid", adController)
    }

    fun onBidValueGet(adController: IAdController) {
        if (!isFitFBBiddingUser(adController)) return

        // The first call for an ad type only stores the baseline and sends nothing. If the eCPM is
        // not positive, nothing is stored and the next call is again treated as first.
        if (AnalysisShare.isFirstBid(adController.adTypeId)) {
            AnalysisShare.saveFirstBidInfo(adController)
        } else {
            sendEvent("lib_ad_fb_bid_value_normalization", "onBidValueGet", adController)
        }
    }

    fun onBidWin(ad: IAd) {
        // This path has no gate of its own, because sendEvent checks the user and the controller
        // type.
        val ownerController = AbstractAd.getOwnerController(ad)

        sendEvent("lib_fb_bid_win", "onBidWin", ownerController)
    }

    fun onBidOneShown(ad: IAd) {
        val ownerController = AbstractAd.getOwnerController(ad)

        sendEvent("lib_fb_bid_imp", "onBidOneShown", ownerController)
    }

    /**
     * 发送竞价统计事件
     */
    private fun sendEvent(eventName: String, eventWhat: String, adController: IAdController) {
        if (!isFitFBBiddingUser(adController)) return

        AmberAdLog.d("$TAG -> $eventWhat: sendEvent = $eventName")

        // 第一次竞价的eCPM
        val firstBidValue = AnalysisShare.getFirstBidValue(adController.adTypeId) ?: return

        val controller = (adController as AbstractAdController)
        // The index is the controller's position among sibling controllers with platform id 50001,
        // matched by sdkPlacementId. For example, placements [A, B] with B current give index 1
        // and a unique_id of "<uniqueId>-1". If no match is found, the index is -1 and nothing is
        // sent.
        val adPlatformControllers = controller.ownerControllers
                .filter { ownerController -> ownerController.adPlatformId == 50001 }
        val adPlatformIndex = adPlatformControllers.map { ownerController -> ownerController.sdkPlacementId }
                .indexOf(controller.sdkPlacementId)
        if (adPlatformIndex == -1) return


        val bundle = Bundle()

        // 配置
        val config = controller.adConfig
        // 策略
        val strategy = controller.ownerAdManager as BaseAdManager

        val curLifeCount = AnalysisShare.getBidLifeCount(strategy.uniqueId4Statistical)

        if (eventName != BID_REQ_EVENT) {
            // saveFirstBidInfo writes only positive baselines. For example, a first value of 2.0
            // and a current eCPM of 3.0 give a value of 1.5.
            bundle.putDouble("value", ecpm(adController) / firstBidValue)
        }

        // 公共头
        EventTools.putBundleString(bundle, "placement_id", controller.sdkPlacementId)
        EventTools.putBundleString(bundle, "unique_id", "${strategy.uniqueId4Statistical}-$adPlatformIndex")
        bundle.putInt("life_count", curLifeCount)
        EventTools.putBundleString(bundle, "unit_id", config.amberPlacementId)
        EventTools.putBundleString(bundle, "conf_id", config.configId)
        EventTools.putBundleString(bundle, "ad_type", "${config.adTypeId}")
        EventTools.putBundleString(bundle, "app_id", controller.adConfig.amberAppId)
        EventTools.putBundleString(bundle, "load_method", config.adOriginLoadMethod)
        EventTools.putBundleString(bundle, "net", NetUtil.getNetTypeName(GlobalConfig.getInstance().globalContext))
        EventTools.putBundleString(bundle, "page", AdLifecycleStatistical.getCurPageName())
        EventTools.putBundleString(bundle, "scene", strategy.mutableConf.scene)

        EventTools.putBundleString(bundle, "version", AdLifecycleStatistical.getImplVersionCode4Event())

        EventTools.onEvent(eventName, bundle, 4, false)
    }

    private fun isFitFBBiddingUser(adController: IAdController): Boolean {
        // A stored false is re-checked against the SDK on every call. Once true is stored, the SDK
        // lookup is skipped for good.
        if (!AnalysisShare.isFitUser()) {
            val isNewUser = AmberAdSdkImpl.getInnerInstance().isNewUser
            AnalysisShare.saveFitUser(isNewUser)
            if (!isNewUser) return false
        }

        if (adController !is FBBiddingAdapter) return false

        return true
    }

    private fun ecpm(_controller: IAdController): Double {
        // Throws ClassCastException if the controller is not an AbstractAdController.
        val controller = _controller as AbstractAdController
        return controller.ecpm
    }

    class AnalysisShare {

        companion object {

            private const val PREFERENCE_NAME = "_lib_ad_sp_bidding_analysis"

            // 是否为新用户
            private const val IS_FIT_USER = "_is_fit_user"

            // 广告类型 -> 第一次eCPM
            private const val FIRST_BID_INFO = "_first_bid_info_"

            // 已记录统计的竞价次数
            private const val RECORDED_BID_COUNT = "_recorded_bid_count"

            /**
             * 是否为新用户
             */
            fun isFitUser(): Boolean {
                return getSharePreferences().getBoolean(IS_FIT_USER, false)
            }

            /**
             * 保存是否为新用户信息
             */
            fun saveFitUser(value: Boolean) {
                getEditor().putBoolean(IS_FIT_USER, value)
                        .apply()
            }

            /**
             * 是否为第一次竞价
             */
            fun isFirstBid(adTypeId: Int): Boolean {
                // A missing or unparsable stored string both count as a first bid.
                return getFirstBidValue(adTypeId) == null
            }

            fun getFirstBidValue(adTypeId: Int): Double? {
                // The baseline is stored as a string and parsed back. The result is null when the
                // key is absent or the text is not a number.
                return getSharePreferences().getString(FIRST_BID_INFO + adTypeId, null)?.toDoubleOrNull()
            }

            /**
             * 保存第一次竞价的eCPM
             */
            fun saveFirstBidInfo(adController: IAdController) {
                AmberAdLog.d("$TAG -> onBidValueGet: isFirstBid = $FIRST_BID_INFO${adController.adTypeId},ecpm = ${ecpm(adController)}")

                // 根据ecpm做是否为第一次竞价判断，当第一次竞价无效时，还是默认第二次竞价作为第一次计算
                if (ecpm(adController) > 0) {
                    getEditor().putString(FIRST_BID_INFO + adController.adTypeId, ecpm(adController).toString())
                            .apply()
                }
            }

            /**
             * 记录广告策略的竞价次数
             */
            @Synchronized
            fun getBidLifeCount(uniqueId: String): Int {
                // The first call for a uniqueId in a process takes the one global counter, adds 1,
                // then caches and persists the result, while repeat calls return the cached value.
                // For example, with a stored 4, strategy X gets 5 and strategy Y then gets 6.
                val localBidLifeCount = mRecorderBidInfoList[uniqueId]

                // The outer apply is Kotlin's scope function on the new Int, and the inner apply()
                // writes the editor asynchronously.
                return localBidLifeCount ?: getSharePreferences().getInt(RECORDED_BID_COUNT, 0).plus(1).apply {
                    mRecorderBidInfoList[uniqueId] = this
                    getEditor().putInt(RECORDED_BID_COUNT, this).apply()
                }
            }

            private fun getEditor(): SharedPreferences.Editor {
                return getSharePreferences().edit()
            }

            private fun getSharePreferences(): SharedPreferences {
                // Every call looks up the preferences again through the global context.
                return GlobalConfig.getInstance().globalContext
                        .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
            }
        }
    }
}
