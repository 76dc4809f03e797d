package com.lanbelor.ads.avazusdk.base;

public interface Ad {
    void loadAd();

    void setAdListener(AdListener adListener);

    void destroy();
}
