package com.lanbelor.ads.ad;

import com.lanbelor.ads.analytics.IAdAnalyticsEventSender;

public interface IAdAnalytics {
    IAdAnalyticsEventSender getAnalyticsAdapter();
}
