/*
 * Adapts a NativeAdView to NativeAdViewCompat. Each setter forwards directly to the wrapped view,
 * and getNativeAdView returns that view as a ViewGroup so it can be placed in a layout.
 */
package com.lanbelor.ads.admob.native_

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

internal class UnifiedNativeAdViewCompat(private val nativeAdView: NativeAdView) : NativeAdViewCompat() {

    override fun getNativeAdView(): ViewGroup {
        return nativeAdView
    }

    override fun setNativeAd(source: NativeAdSourceCompat) {
        // The cast needs a source whose getSource returns a NativeAd, such as
        // UnifiedNativeAdSourceCompat; any other source throws ClassCastException here.
        return nativeAdView.setNativeAd(source.getSource() as NativeAd)
    }

    override fun setHeadlineView(view: View?) {
        return nativeAdView.setHeadlineView(view)
    }

    override fun setBodyView(view: View?) {
        return nativeAdView.setBodyView(view)
    }

    override fun setMediaView(mediaView: MediaView?) {
        return nativeAdView.setMediaView(mediaView)
    }

    override fun setIconView(view: View?) {
        return nativeAdView.setIconView(view)
    }

    override fun setCallToActionView(view: View?) {
        return nativeAdView.setCallToActionView(view)
    }

}
