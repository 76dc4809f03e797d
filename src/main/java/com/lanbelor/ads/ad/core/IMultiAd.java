package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.core.extra.IViewAd;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;

/**
 * A native or banner ad, whichever the chain gave.
 */
public interface IMultiAd extends IAd, IViewAd, IResourceReference {
    void startRefresh();

    void startRefresh(long intervalMillis);

    void stopRefresh();

    boolean isRefreshAd();

    int getBannerSize();
}
