/*
 * Groups static helpers that send analytics events through StatisticalManager and log them.
 * onEvent registers the event name with FirebaseEventNameManager, sends the event with the global
 * context, and then logs it.
 */
package com.lanbelor.ads.utils

import android.os.Bundle
import android.text.TextUtils
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager

/**
 * The private constructor means only the companion's static members are used.
 */
class EventTools private constructor() {

    companion object {

        const val TYPE_FIREBASE = 4

        const val TYPE_FACEBOOK = 16

        @JvmStatic
        @JvmOverloads
        fun onAdLifecycleEvent(eventName: String, bundle: Bundle? = null, type: Int = TYPE_FIREBASE) {
            onEvent(eventName, bundle, type, false)
        }


        /**
         * JvmOverloads lets Java callers leave out trailing arguments, which then default to no
         * bundle, Firebase type and sensitive.
         */
        @JvmStatic
        @JvmOverloads
        fun onEvent(eventName: String, bundle: Bundle? = null, type: Int = TYPE_FIREBASE, isSensitivity: Boolean = true) {
            FirebaseEventNameManager.addDynamicEventName(eventName)
            StatisticalManager.getInstance().sendEvent(
                GlobalConfig.getInstance().globalContext,
                type,
                isSensitivity,
                eventName,
                bundle
            )
            logEvent(eventName, bundle)
        }

        @JvmStatic
        private fun logEvent(eventName: String, bundle: Bundle?) {
            AmberAdLog.i("AdEventTools==>eventName:$eventName,bundle:$bundle")
        }

        @JvmStatic
        fun putBundleString(bundle: Bundle?, key: String?, value: String?) {
            // Does nothing when the bundle is null or the key or value is empty, so an empty value
            // never overwrites an existing entry.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || bundle == null)
                return
            bundle.putString(key, value)
        }
    }
}
