/*
 * Times how long the ad config takes to load and parse, and sends one result event per attempt.
 * The clock starts at construction. onLoadSuccess records the load time, and then onParseSuccess
 * or onParseFailure sends the event. onLoadFailure records the time and sends the event at once.
 * The same data goes to two statistics managers as a map, and to Firebase as a bundle through
 * EventTools.
 */
package com.lanbelor.ads.utils

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.renrafen.lib.statistical.StatisticalManager
import com.lanbelor.ads.analytics.AdAnalyticsUtils
import com.lanbelor.ads.data.AdRequestData
import com.lanbelor.ads.manager.AdPreferenceManager
import com.lanbelor.ads.statistical.AdsStatisticalManager

class AdConfigTimeStatistical(private val context: Context) {
    private var isSuccess = false
    private val startTime: Long
    private var loadTime: Long = 0
    private val mNetTypeName: String?
    private val isFirstSend: Boolean

    init {
        startTime = SystemClock.elapsedRealtime()
        mNetTypeName = NetUtil.getNetTypeName(context)
        // Read once at construction; when a send is needed, the preference is updated right away,
        // before any event has been sent.
        isFirstSend = AdPreferenceManager.isAdConfigStatisticalNeedSend(context)
        if (isFirstSend) {
            AdPreferenceManager.updateIsAdConfigStatisticalNeedSend(context)
        }
    }

    fun onLoadSuccess() {
        isSuccess = true
        loadTime = SystemClock.elapsedRealtime() - startTime
    }

    fun onParseSuccess(requestData: AdRequestData) {
        sendAdConfigLoadTime(true, requestData, "")
    }

    /**
     * After a successful load this still reports isSuccess true, with parseSuccess false and the
     * reason recorded.
     */
    fun onParseFailure(failureReason: String?) {
        // Calling this without onLoadSuccess first sends the load-failure form, with isSuccess
        // false and load_time 0.
        sendAdConfigLoadTime(false, null, failureReason)
    }

    fun onLoadFailure(failureReason: String?) {
        isSuccess = false
        loadTime = SystemClock.elapsedRealtime() - startTime
        sendAdConfigLoadTime(false, null, failureReason)
    }

    private fun sendAdConfigLoadTime(parseSuccess: Boolean, data: AdRequestData?, msg: String?) {
        val map = AdAnalyticsUtils.getDefaultHashMap(context)
        map["isSuccess"] = isSuccess.toString()
        map["firstSend"] = isFirstSend.toString()
        // load_time covers only the load, while totalTime runs until this send and so includes
        // parsing. For example, built at 1000 ms, loaded at 1400 and parsed at 1450 gives
        // load_time 400 and totalTime 450.
        if (isSuccess) {
            map["load_time"] = loadTime.toString()
            map["parseSuccess"] = parseSuccess.toString()
            if (!parseSuccess) {
                map["reason"] = msg ?: ""
            }
            map["totalTime"] =
                (SystemClock.elapsedRealtime() - startTime).toString()
        } else {
            map["load_time"] = loadTime.toString()
            map["reason"] = msg ?: ""
        }
        StatisticalManager.getInstance().sendEvent(
            context,
            StatisticalManager.CHANNEL_FACEBOOK,
            "ad_config_load_time",
            map
        )
        AdsStatisticalManager.getInstance().sendEvent(
            context,
            32,
            "ad_config_load_time", map
        )
        // The Firebase bundle carries no reason or totalTime, unlike the map.
        val bundle = Bundle()
        bundle.putString("isSuccess", isSuccess.toString())
        bundle.putString("parseSuccess", parseSuccess.toString())
        bundle.putString("firstSend", isFirstSend.toString())
        bundle.putLong("load_time", loadTime)
        // The country is added only when the parsed config has a non-empty ipCountry, so it never
        // appears on failure.
        data?.configure?.let {
            it.ipCountry?.let { ipCountry ->
                if (ipCountry.isNotEmpty()) {
                    bundle.putString("cc", ipCountry)
                }
            }
        }
        if (mNetTypeName != null) {
            bundle.putString("net", mNetTypeName)
        }
        EventTools.onEvent("lib_ad_config_result", bundle, EventTools.TYPE_FIREBASE, false)
    }
}
