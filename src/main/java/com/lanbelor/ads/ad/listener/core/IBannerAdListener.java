package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.IBannerAd;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdClosedListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdShowListener;

public interface IBannerAdListener<Ad extends IBannerAd>
        extends IAdListener<Ad>, IOnAdChainBeginRunListener, IOnAdShowListener<Ad>, IOnAdClosedListener<Ad> {
}
