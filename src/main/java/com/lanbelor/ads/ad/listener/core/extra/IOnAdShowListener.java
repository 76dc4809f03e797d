package com.lanbelor.ads.ad.listener.core.extra;

import com.lanbelor.ads.ad.core.IAd;

public interface IOnAdShowListener<Ad extends IAd> {
    void onAdShow(Ad ad);
}
