package com.lanbelor.ads.video.base;

public interface AmberRewardVideoAdListener {
    void onAdRequest(AmberRewardVideoAd ad);

    void onAdLoaded(AmberRewardVideoAd ad);

    void onError(String msg);

    void onVideoStarted(AmberRewardVideoAd ad);

    void onVideoCompleted(AmberRewardVideoAd ad);

    void onRewarded(AmberRewardVideoAd ad);

    void onAdClicked(AmberRewardVideoAd ad);

    void onAdClose(AmberRewardVideoAd ad);
}
