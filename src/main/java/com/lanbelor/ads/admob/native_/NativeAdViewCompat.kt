/*
 * Abstract wrapper over a native ad container view, used to register asset views and bind the ad
 * itself. createBySource obtains the view from the source wrapper and wraps it in
 * UnifiedNativeAdViewCompat only when the source is a NativeAd; otherwise it returns null.
 */
package com.lanbelor.ads.admob.native_

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

internal abstract class NativeAdViewCompat {

    companion object {
        @JvmStatic
        fun createBySource(sourceCompat: NativeAdSourceCompat?, context: Context): NativeAdViewCompat? {
            if (sourceCompat == null) {
                return null
            }

            var nativeAdViewCompat: NativeAdViewCompat? = null

            val source = sourceCompat.getSource()
            // The view is created before the type check, so it exists even when null is returned;
            // the cast below requires a NativeAd source to supply a NativeAdView.
            val adView = sourceCompat.createNativeAdView(context)

            if (source is NativeAd) {
                nativeAdViewCompat = UnifiedNativeAdViewCompat(adView as NativeAdView)
            }

            return nativeAdViewCompat
        }
    }

    abstract fun getNativeAdView(): ViewGroup

    abstract fun setNativeAd(source: NativeAdSourceCompat)

    abstract fun setHeadlineView(view: View?)

    abstract fun setBodyView(view: View?)

    abstract fun setMediaView(mediaView: MediaView?)

    abstract fun setIconView(view: View?)

    abstract fun setCallToActionView(view: View?)

}
