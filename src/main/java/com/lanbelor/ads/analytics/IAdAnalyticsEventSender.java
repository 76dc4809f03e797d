package com.lanbelor.ads.analytics;

import com.lanbelor.ads.ad.error.AdError;

public interface IAdAnalyticsEventSender {
    String getUniqueId();

    void sendAdRequest();

    void sendAdFill(boolean isResult);

    void sendAdError(AdError error);

    void sendTimeoutAdError(String msg);

    void sendAdImpression();

    void sendAdFailedToShow(AdError error);

    void sendAdRewarded();

    void sendAdClick();

    void setFbBiddingParams(String configId, String sdkPlacementId, String biddingParams);
}
