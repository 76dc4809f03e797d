/*
 * Base lifecycle listener in which every callback is an empty no-op, so subclasses override only
 * the events they react to. Each instance is bound at construction to one Action, IN or OUT, kept
 * in mAction. Subclasses check mAction in each callback to decide whether the event applies to
 * their phase. The constructor rejects any other Action value.
 */
package com.lanbelor.ads.listener.ext;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.ad.options.AbsAdOptions;

/**
 * AdLifecycleListener implementation which will do some actions at runtime to fulfill kinds of needs
 */
/* package */ class ActionAdLifecycleListener implements AdLifecycleListenerContract.AdLifecycleListener {

    /**
     * Phase this listener acts in. It is set once by the constructor and is always IN or OUT.
     */
    protected Action mAction;

    public ActionAdLifecycleListener(Action action) {
        this.mAction = action;
        // The field is assigned before the check, so a null or any other value throws
        // IllegalArgumentException and the object is never handed out.
        if (this.mAction != Action.IN && this.mAction != Action.OUT) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }
    }

    @Override
    public void onAdRequestStartSuccess(AbsAdOptions adOptions, BaseAdConfig adConfig) {

    }

    @Override
    public void onAdRequestStartFailure(AbsAdOptions adOptions, BaseAdConfig adConfig) {

    }

    @Override
    public void onAdRequest(IAd ad) {

    }

    @Override
    public void onAdLoadSuccess(IAd ad) {

    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {

    }

    @Override
    public void onAdShow(IAd ad) {

    }

    @Override
    public void callShowAd() {

    }

    @Override
    public void onAdClosed(IAd ad) {

    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError adError) {

    }

    @Override
    public void onAdClick(IAd ad) {

    }

    @Override
    public void onUserEarnedReward(IAd ad) {

    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {

    }

    @Override
    public void callReturnAdImmediately() {

    }
}
