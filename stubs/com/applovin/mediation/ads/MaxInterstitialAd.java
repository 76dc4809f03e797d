// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import standin.ads.Placeholder;

public class MaxInterstitialAd {
    final Activity activity;
    MaxAdListener listener;
    MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.later(() -> {
            if (Placeholder.noFill) {
                listener.onAdLoadFailed(null, MaxError.NO_FILL);
            } else {
                ad = new MaxAd();
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(String placement) {
        MaxAd shown = ad;
        ad = null;
        if (shown == null || Placeholder.show(activity, null, () -> onShown(shown),
                () -> listener.onAdClicked(shown), () -> onHidden(shown)) == null) {
            listener.onAdDisplayFailed(shown, new MaxError(-1, "Not ready"));
        }
    }

    void onShown(MaxAd shown) {
        listener.onAdDisplayed(shown);
    }

    void onHidden(MaxAd shown) {
        listener.onAdHidden(shown);
    }

    public void destroy() {
        ad = null;
    }
}
