package com.lanbelor.ads.multinative.base;

import com.lanbelor.ads.manager.IAmberMultiNativeManager;

public interface AmberMultiNativeAdListener {
    void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager);

    void onAdRequest(AmberMultiNativeAd ad);

    void onAdLoaded(AmberMultiNativeAd ad);

    void onAdFailed(String msg);

    void onAdImpression(AmberMultiNativeAd ad);

    void onAdClick(AmberMultiNativeAd ad);

    void onAdClose(AmberMultiNativeAd ad);
}
