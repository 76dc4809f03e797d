package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.listener.core.extra.IWindow;

public interface IRewardVideoAd extends IAd, IWindow, IResourceReference {
}
