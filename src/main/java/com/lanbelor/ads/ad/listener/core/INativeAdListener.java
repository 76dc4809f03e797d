package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.INativeAd;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdShowListener;

public interface INativeAdListener<Ad extends INativeAd>
        extends IAdListener<Ad>, IOnAdChainBeginRunListener, IOnAdShowListener<Ad> {
}
