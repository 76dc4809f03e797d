// Stand-in for Pangle (ByteDance open ad SDK, not served here): only what the Pangle adapters and the MoPub Pangle custom events call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.ads.Placeholder;

/** render() makes the placeholder view and reports it rendered, then shown. */
public class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        View view = Placeholder.view(context, null);
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
        listener.onRenderSuccess(view, 320, 50);
        listener.onAdShow(view, 1);
    }

    public void destroy() { }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);
    }
}
