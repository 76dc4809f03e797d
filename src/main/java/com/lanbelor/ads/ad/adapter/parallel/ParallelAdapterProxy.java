/*
 * Chooses one parallel loading strategy from the controller data's load method and exposes it
 * through a small facade. Replace methods are checked first, then interruptible ones, and any
 * other method gets the old timed variant. Bidding load methods also get a bidding matcher when
 * the chosen strategy accepts a matcher. getAdLoadObserver hands out a listener that forwards each
 * request, success and failure callback unchanged to the strategy, and returnAdImmediately and
 * isDesiredAdReturn delegate to it as well.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import com.lanbelor.ads.ad.adapter.parallel.matcher.BiddingAdMatcher;
import com.lanbelor.ads.ad.adapter.parallel.matcher.IAdMatcherSetter;
import com.lanbelor.ads.ad.adapter.parallel.matcher.SpecialBiddingAdMatcher;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.bidding.BiddingHelper;
import com.lanbelor.ads.config.AdLoadMethodHelper;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

public class ParallelAdapterProxy {

    private AbsParallelAdapter mAdLoadProcessStrategy;

    private AdLoadObserver mAdLoadObserver;

    private List<IAdController> mControllers;

    public ParallelAdapterProxy(BaseAdManager adManager, AdLifecycleListenerContract.LoadListener loadListener, AdLifecycleListenerContract.InteractionListener interactionListener, ControllerData controllerData, List<IAdController> controllers) {
        this.mControllers = controllers;
        int loadMethod = controllerData.getLoadMethod();
        // Ad load mode matching
        if (AdLoadMethodHelper.isBelongToReplaceParallel(loadMethod)) {
            mAdLoadProcessStrategy = new ParallelReplaceLoadListenerImpl(adManager, loadListener, interactionListener, controllerData, controllers);
        } else if (AdLoadMethodHelper.isBelongToInterruptibleParallel(loadMethod)) {
            mAdLoadProcessStrategy = new ParallelInterruptibleAdapterImpl(adManager, loadListener, interactionListener, controllerData, controllers);
        } else {
            mAdLoadProcessStrategy = new OldParallelAdapterImpl(adManager, loadListener, interactionListener, controllerData, controllers);
        }

        // Bidding load methods use the bidding ad matcher.
        if (mAdLoadProcessStrategy instanceof IAdMatcherSetter && BiddingHelper.isBiddingLoadMethod(loadMethod)) {
            IAdMatcherSetter adMatcherSetter = (IAdMatcherSetter) mAdLoadProcessStrategy;
            adMatcherSetter.setAdMatcher(new BiddingAdMatcher(mAdLoadProcessStrategy, controllers));
        }

        mAdLoadObserver = new AdLoadObserver();
    }

    /**
     * Replaces whatever matcher the constructor set, including a bidding one. The new matcher is
     * only notified of successes and failures that arrive afterwards, so this belongs before loads
     * start reporting.
     */
    public void setSpecialBiddingAdMatcher() {
        if (mAdLoadProcessStrategy instanceof IAdMatcherSetter) {
            IAdMatcherSetter adMatcherSetter = (IAdMatcherSetter) mAdLoadProcessStrategy;
            adMatcherSetter.setAdMatcher(new SpecialBiddingAdMatcher(mAdLoadProcessStrategy, mControllers));
        }
    }

    public void returnAdImmediately() {
        mAdLoadProcessStrategy.returnAdImmediately();
    }

    public boolean isDesiredAdReturn() {
        return mAdLoadProcessStrategy.isDesiredAdReturn();
    }

    /**
     * Static, so a caller can classify an ad without a proxy instance.
     */
    public static boolean isReplaceAd(IAd ad) {
        return ParallelReplaceLoadListenerImpl.isReplaceAd(ad);
    }

    public AdLifecycleListenerContract.LoadListener<IAd> getAdLoadObserver() {
        return mAdLoadObserver;
    }

    /**
     * An inner class, so it reads the current strategy on every call; it adds no filtering or
     * locking of its own.
     */
    private class AdLoadObserver implements AdLifecycleListenerContract.LoadListener<IAd> {

        @Override
        public void onAdRequest(IAd ad) {
            mAdLoadProcessStrategy.onAdRequest(ad);
        }

        @Override
        public void onAdLoadSuccess(IAd ad) {
            mAdLoadProcessStrategy.onAdLoadSuccess(ad);
        }

        @Override
        public void onAdLoadFailure(IAd ad, AdError<IAd> adError) {
            mAdLoadProcessStrategy.onAdLoadFailure(ad, adError);
        }
    }

}
