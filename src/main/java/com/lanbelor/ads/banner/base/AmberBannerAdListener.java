package com.lanbelor.ads.banner.base;

import com.lanbelor.ads.manager.IAmberBannerManager;

public interface AmberBannerAdListener {
    void onBannerAdChainBeginRun(IAmberBannerManager manager);

    void onAdRequest(AmberBannerAd ad);

    void onAdLoaded(AmberBannerAd ad);

    void onError(String msg);

    void onLoggingImpression(AmberBannerAd ad);

    void onAdClicked(AmberBannerAd ad);

    void onAdClose(AmberBannerAd ad);
}
