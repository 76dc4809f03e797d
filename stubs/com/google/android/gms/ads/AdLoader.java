// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import standin.ads.Placeholder;

public class AdLoader {
    private NativeAd.OnNativeAdLoadedListener loadedListener;
    private AdListener listener = new AdListener() { };

    public void loadAd(AdRequest request) {
        Placeholder.later(() -> {
            if (Placeholder.noFill) {
                listener.onAdFailedToLoad(LoadAdError.NO_FILL);
            } else {
                loadedListener.onNativeAdLoaded(new NativeAd(listener));
                listener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) { }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loader.loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
