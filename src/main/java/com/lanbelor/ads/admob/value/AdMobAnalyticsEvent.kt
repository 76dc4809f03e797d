/*
 * Sends ad analytics events through StatisticalManager and logs them, and builds revenue events
 * that carry a value and a currency. The companion init registers an EventControllerAlways for a
 * fixed list of value event names with the FirebaseEvent singleton, once, when the companion is
 * first initialized. onValueEvent converts the amount with UAC3Util.currencyChange, packs it and
 * the extra parameters into a Bundle, and sends it via onEvent. It can also send the same data as
 * a string map through AdsStatisticalManager.
 */
package com.lanbelor.ads.admob.value

import android.os.Bundle
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanbelor.ads.statistical.AdsStatisticalManager
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.value.v3.UAC3Util

class AdMobAnalyticsEvent {

    companion object {
        init {
            FirebaseEvent.getInstance().addEventController(EventControllerAlways(listOf(
                    "user_ad_value_ac25_01",
                    "user_ad_value_ac25_02",
                    "user_ad_value_ac25_05",
                    "user_ad_value_ac25_1",
                    "user_ad_value_ac25_15",
                    "user_ad_value_ac25_2",
                    "admob_value_pingback",
                    "user_ad_value_new",
                    "user_ad_value_ac30_05_new",
            )))
        }

        @JvmStatic
        fun onEvent(eventName: String) {
            onEvent(eventName, null)
        }

        @JvmStatic
        fun onEvent(eventName: String, bundle: Bundle?) {
            // Every event uses the global context from GlobalConfig, not one from the caller. Any
            // Throwable from sending or logging is swallowed, so a failed send also skips the log
            // line.
            val context = GlobalConfig.getInstance().globalContext
            try {
                StatisticalManager.getInstance().sendEvent(
                    context,
                    4,
                    eventName,
                    bundle
                )

                logEvent(eventName, bundle)
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        private fun logEvent(eventName: String, bundle: Bundle?) {
            AmberAdLog.i("FAE==>eventName:$eventName,bundle:$bundle")
        }

        /**
         * 发送value事件
         */
        @JvmStatic
        @JvmOverloads
        fun onValueEvent(
            eventName: String,
            value: Double,
            currency: String?,
            eventMap: HashMap<String, String?>? = null,
            precisionType: Int = 0,
            withAmberEvent: Boolean = false
        ) {
            val context = GlobalConfig.getInstance().globalContext
            val bundle = Bundle()
            // The first value of the pair is the amount and the second is the currency, and both
            // go into the bundle and, when requested, into the map.
            val pair = UAC3Util.currencyChange(eventName, value, currency)
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, pair.first)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, pair.second)

            // A null eventMap becomes an empty map, so with withAmberEvent the map sent holds only
            // the three keys added below.
            val map = eventMap ?: LinkedHashMap()
            for (key in map.keys) {
                var value = map[key]
                // Values longer than 99 characters are cut to their first 98, so a 120-character
                // value becomes 98 characters, while a 99-character value stays whole.
                if (value != null && value.length > 99) {
                    value = value.substring(0, 98)
                }
                bundle.putString(key, value)
            }
            onEvent(eventName, bundle)
            if (withAmberEvent) {
                // These keys are written into the same map object, so a map passed in by the
                // caller gains value, currency and precision_type. The amount is sent as its
                // Double string, so 0.5 becomes "0.5".
                map[FirebaseAnalytics.Param.VALUE] = pair.first.toString()
                map[FirebaseAnalytics.Param.CURRENCY] = pair.second
                map["precision_type"] = precisionType.toString()
                try {
                    AdsStatisticalManager.getInstance().sendEvent(context, 32, eventName, map)
                } catch (e: Exception) {
                }
            }
        }

    }
}
