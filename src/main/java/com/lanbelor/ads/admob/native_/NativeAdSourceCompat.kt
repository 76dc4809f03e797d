/*
 * Abstract wrapper over a native ad source that exposes its text assets, icon, a matching ad view
 * and destroy. createBySource wraps a Google Mobile Ads NativeAd in UnifiedNativeAdSourceCompat
 * and returns null for any other source, so callers must handle null.
 */
package com.lanbelor.ads.admob.native_

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd

internal abstract class NativeAdSourceCompat {
    companion object {
        @JvmStatic
        fun createBySource(source: Any): NativeAdSourceCompat? {
            if (source is NativeAd) {
                return UnifiedNativeAdSourceCompat(source)
            }
            return null
        }
    }

    abstract fun getSource(): Any?

    abstract fun createNativeAdView(context: Context): View?

    abstract fun getHeadline(): String?

    abstract fun getBody(): String?

    abstract fun getCallToAction(): String?

    abstract fun getIcon(): NativeAd.Image?

    abstract fun destroy()
}
