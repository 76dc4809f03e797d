package com.lanbelor.ads.manager;

import com.lanbelor.ads.ad.core.extra.IAdSpace;

public interface IAmberNativeManager extends IAdManager, IAdSpace {
}
