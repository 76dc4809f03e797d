// Stand-in for the Admixer ("Tenom") ad SDK (com.sdk.api, not served here): only what the Admixer adapters call.
package com.sdk.api;

import android.content.Context;

import standin.ads.Placeholder;

/** showAd() opens the placeholder on the resumed activity. */
public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;
    private Double floor;
    private double price = -1;

    public InterstitialAd(Context context, String posId) {
        this.context = context;
    }

    public void setRequestMode(int mode) { }

    public void setBannerNeedPrepareView(boolean need) { }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setPrefabEcpm(Double ecpm) {
        floor = ecpm;
    }

    public void loadAd() {
        Placeholder.later(() -> {
            price = AdSdk.price(floor);
            if (price < 0) {
                listener.onAdLoadFailed(AdSdk.NO_FILL);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return price >= 0;
    }

    public void showAd() {
        if (isReady()) {
            Placeholder.show(context, null, listener::onAdDisplayed, listener::onAdClicked, listener::onAdDismissed);
        }
    }

    public void prepareLoad() { }

    public double getPrice() {
        return price;
    }
}
