// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder() {
            public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener l) {
                listener = l;
                return this;
            }

            public InterstitialAdLoadConfigBuilder withBid(String bid) {
                return this;
            }

            public InterstitialLoadAdConfig build() {
                return new InterstitialLoadAdConfig() { };
            }
        };
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load();
    }

    void onDisplayed() {
        listener.onInterstitialDisplayed(this);
    }

    void onDismissed() {
        listener.onInterstitialDismissed(this);
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialAdLoadConfigBuilder withBid(String bid);

        InterstitialLoadAdConfig build();
    }

    public interface InterstitialLoadAdConfig {
    }
}
