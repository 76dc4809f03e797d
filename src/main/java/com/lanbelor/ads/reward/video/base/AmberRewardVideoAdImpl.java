/*
 * Base for reward video ads that makes showing depend on the load state. showAd either hands off
 * to the subclass's realShowAd or reports a "not Loaded" failure to the interaction listener. Each
 * instance also creates a tracking listener bound to the app context and itself.
 */
package com.lanbelor.ads.reward.video.base;

import android.app.Activity;
import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.video.base.AmberRewardVideoAd;

/**
 * 广告基类
 *
 */
public abstract class AmberRewardVideoAdImpl extends AmberRewardVideoAd {
    /**
     * Volatile so that a write on one thread is visible to reads on other threads.
     */
    protected volatile boolean hasCallback;
    protected AdTrackListenerImpl mAdTrackListener;

    public AmberRewardVideoAdImpl(Context context, IAdController controller) {
        super(context, controller);
        mAdTrackListener = new AdTrackListenerImpl(getAppContext(), this);
    }

    /**
     * Called only from showAd, and only once the ad reports loaded, so implementations need not
     * repeat that check.
     */
    protected abstract void realShowAd(Activity activity);

    /**
     * Final so subclasses cannot bypass the load check; an unloaded ad never reaches realShowAd.
     */
    @Override
    public final void showAd(Activity activity) {
        if (isAdLoad()) {
            realShowAd(activity);
        } else {
            this.mInteractionListener.onAdFailedToShow(this, AdError.create(this, "not Loaded"));
        }
    }
}
