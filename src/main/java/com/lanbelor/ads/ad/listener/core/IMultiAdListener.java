package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.IMultiAd;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdClosedListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdShowListener;

public interface IMultiAdListener<Ad extends IMultiAd>
        extends IAdListener<Ad>, IOnAdChainBeginRunListener, IOnAdShowListener<Ad>, IOnAdClosedListener<Ad> {
}
