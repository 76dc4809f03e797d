package com.lanbelor.ads.natived.base;

import com.lanbelor.ads.manager.IAmberNativeManager;

public interface AmberNativeEventListener {
    void onNativeAdChainBeginRun(IAmberNativeManager manager);

    void onNativeAdRequest(AmberNativeAd ad);

    void onNativeAdLoaded(AmberNativeAd ad);

    void onNativeAdFailed(String msg);

    void onNativeAdImpression(AmberNativeAd ad);

    void onNativeAdClick(AmberNativeAd ad);
}
