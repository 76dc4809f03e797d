/*
 * Wraps an internal load listener so that each load callback runs in three stages. First come the
 * before delegates (analytics, then log, both tagged Action.IN), then the wrapped listener, then
 * the after delegate (recycle). The delegates are fixed at construction, and each list runs in the
 * order its entries were added. A successful load is also recorded with the bidding singleton once
 * every listener has run.
 */
package com.lanbelor.ads.listener.core;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.bidding.BiddingForAdx;
import com.lanbelor.ads.listener.ext.AdLifecycleAnalytics;
import com.lanbelor.ads.listener.ext.AdLifecycleLog;
import com.lanbelor.ads.listener.ext.AdLifecycleRecycle;

import java.util.ArrayList;
import java.util.List;

public class InLoadListener implements AdLifecycleListenerContract.LoadListener<IAd> {

    /**
     * Must be non-null before any callback arrives, since each callback calls it directly between
     * the two delegate lists.
     */
    private AdLifecycleListenerContract.LoadListener mLoadListener;

    private List<AdLifecycleListenerContract.AdLifecycleListener> mBeforeAdListenerDelegates = new ArrayList<>();
    private List<AdLifecycleListenerContract.AdLifecycleListener> mAfterAdListenerDelegates = new ArrayList<>();

    public InLoadListener(AdLifecycleListenerContract.LoadListener loadListener) {
        mLoadListener = loadListener;
        mBeforeAdListenerDelegates.add(new AdLifecycleAnalytics(Action.IN));

        mBeforeAdListenerDelegates.add(new AdLifecycleLog(Action.IN));

        // Recycle is in the after list, so it runs only once the wrapped listener has handled the
        // ad.
        mAfterAdListenerDelegates.add(new AdLifecycleRecycle(Action.IN));

    }

    @Override
    public void onAdRequest(IAd ad) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdRequest(ad);
        }

        mLoadListener.onAdRequest(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdRequest(ad);
        }
    }

    /**
     * Follows the same three-stage order as the other callbacks, then records the ad with
     * BiddingForAdx. Requests and failures skip that recording step.
     */
    @Override
    public void onAdLoadSuccess(IAd ad) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdLoadSuccess(ad);
        }
        mLoadListener.onAdLoadSuccess(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdLoadSuccess(ad);
        }

        //记录竞价 bid 与失败
        BiddingForAdx.getInstance().recordAdLoad(ad);

    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdLoadFailure(ad, error);
        }
        mLoadListener.onAdLoadFailure(ad, error);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdLoadFailure(ad, error);
        }
    }

}
