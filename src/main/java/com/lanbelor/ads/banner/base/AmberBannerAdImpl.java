/*
 * Banner ad base that wraps its content view and reports the first qualifying impression.
 * setAdView stores the view inside an AdViewWrapper and, for a non-null view, registers it with a
 * new AmberImpressionTracker. When the tracker fires, the owner controller's interaction listener
 * gets onAdShow, then the onAdShowNotify hook runs and the view is removed from tracking.
 */
package com.lanbelor.ads.banner.base;

import android.content.Context;
import android.view.View;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface;
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.view.AdViewWrapper;

public abstract class AmberBannerAdImpl extends AmberBannerAd {

    protected volatile boolean hasCallback;
    /**
     * the listener for report
     */
    protected AdTrackListenerImpl mAdTrackListener;
    /**
     * if the impression is recorded
     */
    private boolean mImpressionRecorded;

    protected AmberBannerAdImpl(Context context, IAdController ownerController) {
        super(context, ownerController);
        mAdTrackListener = new AdTrackListenerImpl(getAppContext(), this);
    }

    protected void setAdView(View adView) {
        // The wrapper is created even for a null view, but impression tracking is only registered
        // when a real view is given.
        this.adView = new AdViewWrapper(getAppContext(), adView, this);
        if (adView != null) {
            setRecordImpression(adView);
        }
    }

    private void setRecordImpression(final View view) {
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());

        impressionTracker
                .addView(view, new AmberImpressionInterface() {
                    @Override
                    public void recordImpression(View view) {
                        if (mOwnerController.getAdInteractionListener() != null) {
                            mOwnerController.getAdInteractionListener().onAdShow(AmberBannerAdImpl.this);
                        }
                        onAdShowNotify();
                        // Removing the view after reporting makes the callback fire once per
                        // tracked view.
                        impressionTracker.removeView(view);
                    }

                    @Override
                    public boolean isImpressionRecorded() {
                        // Backed by a field of this ad, so once set the tracker sees the
                        // impression as already recorded.
                        return mImpressionRecorded;
                    }

                    @Override
                    public void setImpressionRecorded() {
                        mImpressionRecorded = true;
                    }

                    @Override
                    public int getImpressionMinPercentageViewed() {
                        // An impression counts only after at least 50 percent of the view is
                        // visible for the minimum time given below.
                        return 50;
                    }

                    @Override
                    public int getImpressionMinTimeViewed() {
                        return 1000;
                    }
                });
    }

    protected void onAdShowNotify() {
    }
}
