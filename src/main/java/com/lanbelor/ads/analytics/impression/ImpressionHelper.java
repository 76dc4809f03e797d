package com.lanbelor.ads.analytics.impression;

import android.view.View;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;

/**
 * Reports an ad's show once its view has been at least half visible for a second.
 */
public class ImpressionHelper {
    private final IAd mAd;
    private final AdLifecycleListenerContract.InteractionListener<IAd> mInteractionListener;
    private boolean mImpressionRecorded;

    public ImpressionHelper(IAd ad, AdLifecycleListenerContract.InteractionListener<IAd> interactionListener) {
        mAd = ad;
        mInteractionListener = interactionListener;
    }

    public void startRecordImpression(View view) {
        new AmberImpressionTracker(view.getContext()).addView(view, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                mInteractionListener.onAdShow(mAd);
            }

            @Override
            public boolean isImpressionRecorded() {
                return mImpressionRecorded;
            }

            @Override
            public void setImpressionRecorded() {
                mImpressionRecorded = true;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }
}
