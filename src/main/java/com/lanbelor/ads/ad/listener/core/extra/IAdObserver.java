package com.lanbelor.ads.ad.listener.core.extra;

import com.lanbelor.ads.ad.core.IAd;

public interface IAdObserver {
    void onAdDestroy(IAd ad);
}
