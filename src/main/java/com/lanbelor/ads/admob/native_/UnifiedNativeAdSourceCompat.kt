/*
 * Adapts a Google Mobile Ads NativeAd to NativeAdSourceCompat. The text and icon getters read
 * straight from the ad, destroy releases it, and the container view is built lazily.
 */
package com.lanbelor.ads.admob.native_

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

internal class UnifiedNativeAdSourceCompat(private val nativeAd: NativeAd) : NativeAdSourceCompat() {

    private var nativeAdView: NativeAdView? = null

    override fun getSource(): Any? {
        return nativeAd
    }

    /**
     * Builds the NativeAdView on the first call and returns that same instance afterwards,
     * ignoring the context passed in later calls.
     */
    override fun createNativeAdView(context: Context): View? {
        if (nativeAdView == null) {
            nativeAdView = NativeAdView(context)
        }
        return nativeAdView
    }

    override fun getHeadline(): String? {
        return nativeAd.headline
    }

    override fun getBody(): String? {
        return nativeAd.body
    }

    override fun getCallToAction(): String? {
        return nativeAd.callToAction
    }

    override fun getIcon(): NativeAd.Image? {
        return nativeAd.icon
    }

    override fun destroy() {
        nativeAd.destroy()
    }

}
