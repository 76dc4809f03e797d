// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import standin.ads.Placeholder;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdClickListener clickListener;

            public AppLovinAdDisplayListener getAdDisplayListener() {
                return displayListener;
            }

            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            public AppLovinAdClickListener getAdClickListener() {
                return clickListener;
            }

            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            public boolean isAdReadyToDisplay() {
                return true;
            }

            public void showAndRender(AppLovinAd ad) {
                Placeholder.show(context, null, () -> displayListener.adDisplayed(ad),
                        () -> clickListener.adClicked(ad), () -> displayListener.adHidden(ad));
            }
        };
    }
}
