package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.core.extra.IViewAd;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;

public interface IBannerAd extends IAd, IViewAd, IResourceReference {
    int getBannerSize();
}
