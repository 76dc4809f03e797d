// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
    AppLovinAdDisplayListener getAdDisplayListener();

    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    AppLovinAdClickListener getAdClickListener();

    void setAdClickListener(AppLovinAdClickListener listener);

    boolean isAdReadyToDisplay();

    void showAndRender(AppLovinAd ad);
}
