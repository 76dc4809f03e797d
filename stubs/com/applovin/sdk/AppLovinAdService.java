// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.sdk;

import standin.ads.Placeholder;

public class AppLovinAdService {
    public static final int NO_FILL = 204;

    public String getBidToken() {
        return "standin-applovin-token";
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        Placeholder.later(() -> {
            if (Placeholder.noFill) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd() { });
            }
        });
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
    }
}
