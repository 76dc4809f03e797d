/*
 * Forwards ad lifecycle callbacks to the analytics adapter of an ad that implements IAdAnalytics,
 * and ignores every other ad. Each callback decides whether the IN or the OUT instance reports it.
 * Most events are sent only by the OUT instance. A fill is sent by both instances with a flag that
 * tells the two apart. A load failure is sent only by the IN instance, and it goes to the owning
 * controller's adapter rather than to the ad's own.
 */
package com.lanbelor.ads.listener.ext;

import com.lanbelor.ads.ad.IAdAnalytics;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.delegate.core.Action;

/**
 * AdLifecycleListener for analytics data report
 */
public class AdLifecycleAnalytics extends ActionAdLifecycleListener {

    public AdLifecycleAnalytics(Action action) {
        super(action);
    }

    @Override
    public void onAdRequest(IAd ad) {
        if (ad instanceof IAdAnalytics) {
            // Requests are reported once, by the OUT-phase instance only.
            if (this.mAction == Action.OUT) {
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRequest();
            }
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        if (ad instanceof IAdAnalytics) {
            // Both phases report the fill and the boolean tells them apart: the IN instance sends
            // false and the OUT instance sends true.
            if (this.mAction == Action.IN) {
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(false);
            } else if (this.mAction == Action.OUT) {
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(true);
            }
        }
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError adError) {
        if (ad instanceof IAdAnalytics) {
            if (this.mAction == Action.IN) {
                // The error is attributed to the ad's owning controller. It is sent only if that
                // controller also implements IAdAnalytics, even though the ad itself has already
                // passed that check.
                IAdController ownerAdController = AbstractAd.getOwnerController(ad);
                if (ownerAdController instanceof IAdAnalytics) {
                    ((IAdAnalytics) ownerAdController).getAnalyticsAdapter().sendAdError(adError);
                }
            }
        }
    }

    @Override
    public void onAdShow(IAd ad) {
        if (ad instanceof IAdAnalytics) {
            // Impressions, show failures, clicks and rewards below follow the same pattern: each
            // is reported only from the OUT phase.
            if (this.mAction == Action.OUT) {
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdImpression();
            }
        }
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError adError) {
        if (ad instanceof IAdAnalytics) {
            if (this.mAction == Action.OUT) {
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFailedToShow(adError);
            }
        }
    }

    @Override
    public void onAdClick(IAd ad) {
        if (ad instanceof IAdAnalytics) {
            if (this.mAction == Action.OUT) {
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdClick();
            }
        }
    }

    @Override
    public void onUserEarnedReward(IAd ad) {
        if (ad instanceof IAdAnalytics) {
            if (this.mAction == Action.OUT) {
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRewarded();
            }
        }
    }
}
