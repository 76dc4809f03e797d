package com.lanbelor.ads.analytics.impression;

import android.view.View;

public interface AmberImpressionInterface {
    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();

    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();
}
