package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.IInterstitialAd;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdClosedListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdShowListener;

public interface IInterstitialAdListener<Ad extends IInterstitialAd>
        extends IAdListener<Ad>, IOnAdShowListener<Ad>, IOnAdClosedListener<Ad> {
}
