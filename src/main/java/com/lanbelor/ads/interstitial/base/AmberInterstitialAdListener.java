package com.lanbelor.ads.interstitial.base;

public interface AmberInterstitialAdListener {
    void onAdRequest(AmberInterstitialAd ad);

    void onAdLoaded(AmberInterstitialAd ad);

    void onError(String msg);

    void onLoggingImpression(AmberInterstitialAd ad);

    void onAdClicked(AmberInterstitialAd ad);

    void onAdClose(AmberInterstitialAd ad);
}
