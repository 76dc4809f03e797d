// Stand-in for the Admixer ("Tenom") ad SDK (com.sdk.api, not served here): only what the Admixer adapters call.
package com.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.Placeholder;

/** A video card: the placeholder view; a tap is "learn more". */
public class VideoCardAd {
    private final Context context;
    private final BrandVideoCardAdListener listener;
    private Double floor;
    private double price;

    public VideoCardAd(Context context, String posId, BrandVideoCardAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setRequestMode(int mode) { }

    public void setHorizontalVideoForbidden(boolean forbidden) { }

    public void setShowLearnMoreButton(boolean show) { }

    public void setShowSkipButton(boolean show) { }

    public void setVideoScaleType(int type) { }

    public void setPrefabEcpm(Double ecpm) {
        floor = ecpm;
    }

    public void load(VideoCardAdLoadListener loadListener) {
        Placeholder.later(() -> {
            price = AdSdk.price(floor);
            if (price < 0) {
                loadListener.onFailed(AdSdk.NO_FILL);
                return;
            }
            View view = Placeholder.view(context, null);
            view.setOnClickListener(v -> listener.onLearnMore(null));
            loadListener.onLoadSuccess(view, 300, 250);
            listener.onImpression();
        });
    }

    public double getPrice() {
        return price;
    }

    public void destroy() { }

    public interface BrandVideoCardAdListener {
        void onReplay();

        void onSkip();

        void onLearnMore(String url);

        void onFinished();

        void onImpression();

        void onKeyPercentProgress(float percent);
    }

    public interface VideoCardAdLoadListener {
        void onLoadSuccess(View view, int width, int height);

        void onFailed(int errorCode);
    }
}
