/*
 * Gives every interstitial one fixed show path: showAd notifies the interaction listener, runs a
 * compliance check on the foreground activity, reports the result, may refuse to show, and only
 * then hands a loaded ad to the subclass's realShowAd. Subclasses decide how to display the ad and
 * when it counts as loaded.
 */
package com.lanbelor.ads.interstitial.base;

import android.app.Activity;
import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.compliance.AdComplianceServiceImpl;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.utils.ActivityLifeAware;

public abstract class AmberInterstitialAdImpl extends AmberInterstitialAd {

    public AdTrackListenerImpl mAdTrackListener;
    public volatile boolean hasCallback;

    public AmberInterstitialAdImpl(Context context, IAdController controller) {
        super(context, controller);
        mAdTrackListener = new AdTrackListenerImpl(getAppContext(), this);
    }

    @Override
    public final void showAd(Activity activity) {
        mInteractionListener.callShowAd();
        // The check event is sent on every call whatever the result, but blocking below happens
        // only when interception is enabled; with it off, a type of 1 or 2 is recorded and the ad
        // still shows if loaded.
        int type = generateAdComplianceBlockType((AdComplianceServiceImpl) AmberAdSdk.getInstance().getAdComplianceService());
        AdComplianceServiceImpl.sendCheckEvent(this, type);
        if (AmberAdSdkImpl.getInnerInstance().isAdComplianceInterceptEnabled()) {
            if (type == 1) {
                mInteractionListener.onAdFailedToShow(this, AdError.create(this, "activity_not_resuming"));
                return;
            } else if (type == 2) {
                mInteractionListener.onAdFailedToShow(this, AdError.create(this, "activity_transparent"));
                return;
            }
        }
        if (isAdLoad()) {
            realShowAd(activity);
        } else {
            mInteractionListener.onAdFailedToShow(this, AdError.create(this, "not Loaded"));
        }
    }

    /**
     * @return 1 if no activity is resuming, 2 if the current activity carries the transparent flag, otherwise 0
     */
    private int generateAdComplianceBlockType(AdComplianceServiceImpl complianceService) {
        // The resuming check comes first, so with no resuming activity the result is 1 even if the
        // top activity also carries the flag.
        if (ActivityLifeAware.INSTANCE.getResumingActivity() == null) {
            return 1;
        }
        Activity topActivity = ActivityLifeAware.INSTANCE.getCurrentActivity();
        if (complianceService.containsFlag(topActivity, 1)) {
            return 2;
        }
        return 0;
    }

    /**
     * showAd calls this only after the compliance and load checks have passed.
     */
    protected abstract void realShowAd(Activity activity);

}
