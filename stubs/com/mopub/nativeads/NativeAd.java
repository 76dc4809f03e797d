// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.ads.Placeholder;

/** prepare() makes the view clickable and reports the impression after a short delay. */
public class NativeAd {
    private final MoPubStaticNativeAdRenderer renderer;
    private final StaticNativeAd ad = new StaticNativeAd();
    private MoPubNativeEventListener listener;
    private boolean destroyed;

    NativeAd(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, ad);
    }

    public void prepare(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        Placeholder.later(() -> {
            if (!destroyed && listener != null) {
                listener.onImpression(view);
            }
        });
    }

    public BaseNativeAd getBaseNativeAd() {
        return ad;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
