// Stand-in for Pangle (ByteDance open ad SDK, not served here): only what the Pangle adapters and the MoPub Pangle custom events call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
