// Stand-in for Pangle (ByteDance open ad SDK, not served here): only what the Pangle adapters and the MoPub Pangle custom events call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.ads.Placeholder;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Placeholder.watch(context);
        Placeholder.later(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
