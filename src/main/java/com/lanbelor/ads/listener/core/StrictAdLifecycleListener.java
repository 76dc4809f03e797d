/*
 * Filters lifecycle events before passing them to a single target, so that some fire at most once
 * per instance. Load success and load failure share one flag, so only the first load result
 * passes. Show passes once, and request passes once for Action.IN but every time for Action.OUT.
 * Request-start events go through only for Action.OUT. Close, click, failed-to-show, reward and
 * the two call signals pass straight through without filtering. The constructor splits the target
 * into per-interface references, and each callback uses the reference for its group.
 */
package com.lanbelor.ads.listener.core;

import com.lanbelor.ads.ad.adapter.parallel.ParallelAdapterProxy;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.AbsAdOptions;
import com.lanbelor.ads.config.AdLoadMethodHelper;

/**
 *  aop 监听
 */

public class StrictAdLifecycleListener implements AdLifecycleListenerContract.AdLifecycleListener {

    private IOnAdChainBeginRunListener mOnAdChainBeginRunListener;
    private AdLifecycleListenerContract.LoadListener mLoadListener;
    private AdLifecycleListenerContract.InteractionListener mInteractionListener;
    private AdLifecycleListenerContract.AdLifecycleListener mAdLifecycleListener;

    /**
     * A value other than IN or OUT throws from the constructor, so a built instance always holds
     * IN or OUT.
     */
    private Action mAction;

    /**
     * Once-only flags that are never reset. They are volatile, so a value set on one thread is
     * visible to callbacks on another.
     */
    private volatile boolean hasLoad;
    private volatile boolean hasShow;
    private volatile boolean hasRequest;

    public StrictAdLifecycleListener(Object target, Action action) {
        mAction = action;
        if (!(action == Action.IN || action == Action.OUT)) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }

        // A full lifecycle target fills all four references; a load-only or interaction-only
        // target fills just one. Such a wrapper must receive only callbacks of that group, and any
        // other object throws.
        if (target instanceof AdLifecycleListenerContract.AdLifecycleListener) {
            mOnAdChainBeginRunListener = (IOnAdChainBeginRunListener) target;
            mLoadListener = (AdLifecycleListenerContract.LoadListener) target;
            mInteractionListener = (AdLifecycleListenerContract.InteractionListener) target;
            mAdLifecycleListener = (AdLifecycleListenerContract.AdLifecycleListener) target;
        } else if (target instanceof AdLifecycleListenerContract.LoadListener) {
            mLoadListener = (AdLifecycleListenerContract.LoadListener) target;
        } else if (target instanceof AdLifecycleListenerContract.InteractionListener) {
            mInteractionListener = (AdLifecycleListenerContract.InteractionListener) target;
        } else {
            throw new RuntimeException("target is error.");
        }
    }

    public void attachAdManager(BaseAdManager baseAdManager) {
        // Only a full lifecycle target fills this field, so the manager is passed on only when
        // that target is an OutAdLifecycleListener.
        if (mOnAdChainBeginRunListener instanceof OutAdLifecycleListener) {
            ((OutAdLifecycleListener) mOnAdChainBeginRunListener).attachAdManager(baseAdManager);
        }
    }

    /**
     * Needs a full lifecycle target when the action is OUT, since it calls mAdLifecycleListener.
     */
    @Override
    public void onAdRequestStartSuccess(AbsAdOptions adOptions, BaseAdConfig adConfig) {
        if (mAction == Action.OUT) {
            mAdLifecycleListener.onAdRequestStartSuccess(adOptions, adConfig);
        }
    }

    @Override
    public void onAdRequestStartFailure(AbsAdOptions adOptions, BaseAdConfig adConfig) {
        if (mAction == Action.OUT) {
            mAdLifecycleListener.onAdRequestStartFailure(adOptions, adConfig);
        }
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        mOnAdChainBeginRunListener.onAdChainBeginRun(adSpace);
    }

    @Override
    public void onAdRequest(IAd ad) {
        if (mAction == Action.OUT) {
            mLoadListener.onAdRequest(ad);
        } else if (mAction == Action.IN) {
            if (!hasRequest) {
                hasRequest = true;
                mLoadListener.onAdRequest(ad);
            }
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        if (!hasLoad) {
            hasLoad = true;
            mLoadListener.onAdLoadSuccess(ad);
        }
    }

    /**
     * Shares hasLoad with success: after a success, a later failure is dropped, and after a
     * failure, a later success is dropped.
     */
    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {
        if (!hasLoad) {
            hasLoad = true;
            mLoadListener.onAdLoadFailure(ad, error);
        }
    }

    @Override
    public void onAdShow(IAd ad) {
        if (!hasShow) {
            // For replace-parallel load methods, only an ad that passes
            // ParallelAdapterProxy.isReplaceAd counts. Other ads leave hasShow false, so a later
            // qualifying ad can still fire onAdShow.
            if (!AdLoadMethodHelper.isBelongToReplaceParallel(ad.getAdLoadMethod())) {
                hasShow = true;
                mInteractionListener.onAdShow(ad);
            } else {
                //过滤掉占位 ad
                if (ParallelAdapterProxy.isReplaceAd(ad)) {
                    hasShow = true;
                    mInteractionListener.onAdShow(ad);
                }
            }
        }
    }

    @Override
    public void onAdClosed(IAd ad) {
        mInteractionListener.onAdClosed(ad);
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError error) {
        mInteractionListener.onAdFailedToShow(ad, error);
    }

    @Override
    public void onAdClick(IAd ad) {
        mInteractionListener.onAdClick(ad);
    }

    @Override
    public void onUserEarnedReward(IAd ad) {
        mInteractionListener.onUserEarnedReward(ad);
    }

    @Override
    public void callReturnAdImmediately() {
        mInteractionListener.callReturnAdImmediately();
    }

    @Override
    public void callShowAd() {
        mInteractionListener.callShowAd();
    }

}
