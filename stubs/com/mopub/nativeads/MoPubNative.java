// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

import standin.ads.Placeholder;

public class MoPubNative {
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;
    private boolean destroyed;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setLocalExtras(Map<String, Object> extras) { }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        if (renderer instanceof MoPubStaticNativeAdRenderer) {
            this.renderer = (MoPubStaticNativeAdRenderer) renderer;
        }
    }

    public void makeRequest() {
        Placeholder.later(() -> {
            if (destroyed) {
                return;
            }
            if (renderer == null) {
                listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
            } else if (Placeholder.noFill) {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            } else {
                listener.onNativeLoad(new NativeAd(renderer));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd ad);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
