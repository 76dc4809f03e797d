// Stand-in for Pangle (ByteDance open ad SDK, not served here): only what the Pangle adapters and the MoPub Pangle custom events call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;

import standin.ads.Placeholder;

public class TTAdNative {
    /** Error code of a load that finds no ad. */
    public static final int NO_AD = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Placeholder.later(() -> {
            if (Placeholder.noFill) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context)));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        Placeholder.later(() -> {
            if (Placeholder.noFill) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
