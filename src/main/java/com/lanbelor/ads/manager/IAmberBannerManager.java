package com.lanbelor.ads.manager;

import com.lanbelor.ads.ad.core.extra.IAdSpace;

public interface IAmberBannerManager extends IAdManager, IAdSpace {
}
