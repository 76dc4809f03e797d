/*
 * Groups the callback interfaces an ad reports through: LoadListener for the request and the load
 * outcome, InteractionListener for display, clicks, closing, reward and two call hooks, and
 * AdLifecycleListener joining both with chain-begin and request-start events. The Simple classes
 * implement every method as empty, so subclasses override only what they need.
 */
package com.lanbelor.ads.ad.listener;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.lanbelor.ads.ad.options.AbsAdOptions;

public interface AdLifecycleListenerContract {

    interface LoadListener<Ad extends IAd> {

        void onAdRequest(Ad ad);

        void onAdLoadSuccess(Ad ad);

        /**
         * The error is typed to the same ad type as the first argument.
         */
        void onAdLoadFailure(Ad ad, AdError<Ad> error);
    }

    public static class SimpleLoadListener implements LoadListener<IAd> {

        @Override
        public void onAdRequest(IAd ad) {

        }

        @Override
        public void onAdLoadSuccess(IAd ad) {

        }

        @Override
        public void onAdLoadFailure(IAd ad, AdError<IAd> error) {

        }
    }

    interface InteractionListener<Ad extends IAd> {

        void onAdShow(Ad ad);

        void onAdFailedToShow(Ad ad, AdError<Ad> error);

        void onAdClick(Ad ad);

        void onAdClosed(Ad ad);

        void onUserEarnedReward(Ad ad);

        /**
         * Unlike the other callbacks, these two hooks receive no ad.
         */
        void callShowAd();

        void callReturnAdImmediately();
    }

    public static class SimpleInteractionListener implements InteractionListener<IAd> {

        @Override
        public void onAdShow(IAd ad) {

        }

        @Override
        public void onAdFailedToShow(IAd ad, AdError<IAd> error) {

        }

        @Override
        public void onAdClick(IAd ad) {

        }

        @Override
        public void onAdClosed(IAd ad) {

        }

        @Override
        public void onUserEarnedReward(IAd ad) {

        }

        @Override
        public void callShowAd() {

        }

        @Override
        public void callReturnAdImmediately() {

        }
    }

    /**
     * Extends LoadListener and InteractionListener as raw types, so their ad parameters are typed
     * as IAd here.
     */
    interface AdLifecycleListener extends IOnAdChainBeginRunListener,
            AdLifecycleListenerContract.LoadListener, AdLifecycleListenerContract.InteractionListener {

        void onAdRequestStartSuccess(AbsAdOptions adOptions, BaseAdConfig adConfig);

        void onAdRequestStartFailure(AbsAdOptions adOptions, BaseAdConfig adConfig);
    }
}
