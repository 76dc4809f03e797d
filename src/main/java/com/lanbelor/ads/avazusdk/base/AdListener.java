package com.lanbelor.ads.avazusdk.base;

public interface AdListener {
    void onAdRequest(Ad ad);

    void onAdLoadSuccess(Ad ad);

    void onAdLoadFailure(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onAdShow(Ad ad);

    void onAdClose(Ad ad);
}
