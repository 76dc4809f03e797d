package com.lanbelor.ads.ad.listener.core.extra;

import com.lanbelor.ads.ad.core.IAd;

public interface IOnAdClosedListener<Ad extends IAd> {
    void onAdClosed(Ad ad);
}
