package com.lanbelor.ads.ad.adapter.parallel.matcher;

import com.lanbelor.ads.ad.controller.IAdController;

/**
 * Decides, while a parallel chain loads, whether the ad loaded so far is the one to return.
 */
public interface IAdMatcher {
    void setOnAfterBiddingInsertSuccessCallback(Runnable callback);

    void notifyAdLoadSuccess(IAdController controller);

    void notifyAdLoadFailure(IAdController controller);

    void notifyAdLoadComplete(IAdController controller);

    boolean isHighPriority();

    boolean match();
}
