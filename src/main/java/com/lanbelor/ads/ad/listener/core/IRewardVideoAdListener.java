package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.IRewardVideoAd;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdClosedListener;

public interface IRewardVideoAdListener<Ad extends IRewardVideoAd>
        extends IAdListener<Ad>, IOnAdClosedListener<Ad> {
    void onRewardVideoStarted(Ad ad);

    void onRewardVideoCompleted(Ad ad);

    void onRewarded(Ad ad);
}
