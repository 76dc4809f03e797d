// Stand-in for the Admixer ("Tenom") ad SDK (com.sdk.api, not served here): only what the Admixer adapters call.
package com.sdk.api;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdLoadFailed(int errorCode);

    void onAdClicked();

    void onAdDisplayed();

    void onAdDismissed();
}
