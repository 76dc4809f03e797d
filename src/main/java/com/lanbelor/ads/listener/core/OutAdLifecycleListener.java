/*
 * Routes ad lifecycle events to the app's own listener, wrapped in AdListenerOut, with two
 * delegate lists around it. The before list holds a statistical delegate when the SDK's initial
 * config enables it; the after list holds log, analytics and recycle delegates, all tagged
 * Action.OUT. Each callback runs the before list, then the user listener, then the after list.
 * Request-start events and the callReturnAdImmediately and callShowAd signals reach only the
 * delegates. attachAdManager must run before any user-facing callback, because AdListenerOut reads
 * the manager's destroyed state on each one.
 */
package com.lanbelor.ads.listener.core;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.GlobalAdListenerDispatcher;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.IRewardVideoAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.listener.core.AdListener;
import com.lanbelor.ads.ad.listener.core.IAdListener;
import com.lanbelor.ads.ad.listener.core.IRewardVideoAdListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdClosedListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdShowListener;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.AbsAdOptions;
import com.lanbelor.ads.listener.ext.AdLifecycleAnalytics;
import com.lanbelor.ads.listener.ext.AdLifecycleLog;
import com.lanbelor.ads.listener.ext.AdLifecycleRecycle;
import com.lanbelor.ads.listener.ext.AdLifecycleStatistical;
import com.lanbelor.ads.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The AdListener which is use to interact with user
 */
public class OutAdLifecycleListener implements AdLifecycleListenerContract.AdLifecycleListener {

    /**
     * Adapter from the internal callbacks to the public IAdListener shape. It also holds the
     * manager and the extra dispatcher listener.
     */
    private AdListenerOut mAdListener;

    /**
     * The before list holds at most the statistical delegate. The after list always holds log,
     * analytics and recycle, in that order.
     */
    private List<AdLifecycleListenerContract.AdLifecycleListener> mBeforeAdListenerDelegates = new ArrayList<>();
    private List<AdLifecycleListenerContract.AdLifecycleListener> mAfterAdListenerDelegates = new ArrayList<>();

    public OutAdLifecycleListener(IAdListener adListener) {

        mAdListener = new AdListenerOut(adListener);

        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        // The statistical delegate is added only when the SDK has an initial config with
        // statistics turned on. With no config, the before list stays empty.
        if (initialConfig != null && initialConfig.isAdStatisticalEnabled()) {
            mBeforeAdListenerDelegates.add(new AdLifecycleStatistical());
        }

        mAfterAdListenerDelegates.add(new AdLifecycleLog(Action.OUT));
        mAfterAdListenerDelegates.add(new AdLifecycleAnalytics(Action.OUT));
        mAfterAdListenerDelegates.add(new AdLifecycleRecycle(Action.OUT));
    }

    /**
     * Hands the manager to the user-listener adapter and to any statistical delegate; the other
     * delegates take no manager. This must be called before callbacks that reach AdListenerOut.
     */
    public void attachAdManager(BaseAdManager baseAdManager) {
        mAdListener.attachAdManager(baseAdManager);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            if (listenerDelegate instanceof AdLifecycleStatistical) {
                ((AdLifecycleStatistical) listenerDelegate).attachAdManager(baseAdManager);
            }
        }
    }

    /**
     * Request-start outcomes are internal: only the delegates receive them, and the user listener
     * is never told.
     */
    @Override
    public void onAdRequestStartSuccess(AbsAdOptions adOptions, BaseAdConfig adConfig) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdRequestStartSuccess(adOptions, adConfig);
        }

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdRequestStartSuccess(adOptions, adConfig);
        }
    }

    @Override
    public void onAdRequestStartFailure(AbsAdOptions adOptions, BaseAdConfig adConfig) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdRequestStartFailure(adOptions, adConfig);
        }

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdRequestStartFailure(adOptions, adConfig);
        }
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdChainBeginRun(adSpace);
        }

        mAdListener.onAdChainBeginRun(adSpace);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdChainBeginRun(adSpace);
        }
    }

    @Override
    public void onAdRequest(IAd ad) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdRequest(ad);
        }

        mAdListener.onAdRequest(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdRequest(ad);
        }
    }

    /**
     * Utils.preloadAd is called first, before any delegate or the user listener, so preloading
     * starts before the app learns the load succeeded.
     */
    @Override
    public void onAdLoadSuccess(IAd ad) {
        //预加载资源
        Utils.preloadAd(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdLoadSuccess(ad);
        }

        mAdListener.onAdLoadSuccess(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdLoadSuccess(ad);
        }
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdLoadFailure(ad, error);
        }

        // The public failure callback takes only the error, so the ad is not passed to the user
        // listener. The delegates still receive both the ad and the error.
        mAdListener.onAdLoadFailure(error);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdLoadFailure(ad, error);
        }
    }

    @Override
    public void onAdShow(IAd ad) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdShow(ad);
        }

        mAdListener.onAdShow(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdShow(ad);
        }
    }

    @Override
    public void onAdClosed(IAd ad) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdClosed(ad);
        }

        mAdListener.onAdClosed(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdClosed(ad);
        }
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError error) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdFailedToShow(ad, error);
        }

        // AdListenerOut turns this into a show event followed by a close event rather than a
        // failure; its onAdFailedToShow shows how.
        mAdListener.onAdFailedToShow(ad, error);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdFailedToShow(ad, error);
        }
    }

    @Override
    public void onAdClick(IAd ad) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onAdClick(ad);
        }

        mAdListener.onAdClick(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onAdClick(ad);
        }
    }

    @Override
    public void onUserEarnedReward(IAd ad) {
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.onUserEarnedReward(ad);
        }

        // AdListenerOut casts the ad to IRewardVideoAd here, so this callback needs a rewarded
        // video ad.
        mAdListener.onUserEarnedReward(ad);

        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.onUserEarnedReward(ad);
        }
    }

    @Override
    public void callReturnAdImmediately() {
        // break 回调前置
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.callReturnAdImmediately();
        }

        /* break 无需回调真正的监听器 */

        // break 回调后置
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.callReturnAdImmediately();
        }
    }

    /**
     * As with callReturnAdImmediately, only the two delegate lists receive this signal, in the
     * usual before-then-after order.
     */
    @Override
    public void callShowAd() {
        // break 回调前置
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mBeforeAdListenerDelegates) {
            listenerDelegate.callShowAd();
        }

        /* break 无需回调真正的监听器 */

        // break 回调后置
        for (AdLifecycleListenerContract.AdLifecycleListener listenerDelegate : mAfterAdListenerDelegates) {
            listenerDelegate.callShowAd();
        }
    }

    /**
     * Forwards each event to two targets: the app's listener, only while the attached manager is
     * not destroyed, and the dispatcher list, always. Many methods cast these listeners to extra
     * callback interfaces (chain begin, show, closed, reward video), so each listener must
     * implement the interface for the events it will receive.
     */
    public static class AdListenerOut implements AdListener {

        private IAdListener mAdListener;

        /**
         * Filled only in the constructor, with at most the single listener returned by
         * GlobalAdListenerDispatcher.detectAdDispatcher.
         */
        private List<IAdListener> mAdListenerList = new ArrayList<>();

        /**
         * Stays null until attachAdManager is called. Every callback calls isDestroy on it, so the
         * manager must be attached first.
         */
        private BaseAdManager mAdManger;

        public AdListenerOut(IAdListener adListener) {
            mAdListener = adListener;
            // A null result means no dispatcher applies, so the list stays empty and only the
            // app's listener is notified.
            IAdListener dispatcher = GlobalAdListenerDispatcher.detectAdDispatcher(adListener);
            if (dispatcher != null && !mAdListenerList.contains(dispatcher)) {
                mAdListenerList.add(dispatcher);
            }
        }

        public void attachAdManager(BaseAdManager baseAdManager) {
            this.mAdManger = baseAdManager;
        }

        @Override
        public void onAdChainBeginRun(IAdSpace adSpace) {
            // The destroyed check guards only the app's listener. The dispatcher loop below runs
            // either way, so global listeners still receive events after destroy.
            if (!mAdManger.isDestroy()) {
                ((IOnAdChainBeginRunListener) mAdListener).onAdChainBeginRun(adSpace);
            }
            // Dispatcher listeners are cast as well, so they must implement
            // IOnAdChainBeginRunListener.
            for (IAdListener adListener : mAdListenerList) {
                ((IOnAdChainBeginRunListener) adListener).onAdChainBeginRun(adSpace);
            }
        }

        @Override
        public void onAdRequest(IAd ad) {
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdRequest(ad);
            }
            for (IAdListener adListener : mAdListenerList) {
                adListener.onAdRequest(ad);
            }
        }

        @Override
        public void onAdLoadSuccess(IAd ad) {
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdLoadSuccess(ad);
            }
            for (IAdListener adListener : mAdListenerList) {
                adListener.onAdLoadSuccess(ad);
            }
        }

        @Override
        public void onAdLoadFailure(AdError error) {
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdLoadFailure(error);
            }
            for (IAdListener adListener : mAdListenerList) {
                adListener.onAdLoadFailure(error);
            }
        }

        @Override
        public void onAdShow(IAd ad) {
            // The app listener's type picks the path. A show listener gets onAdShow; otherwise a
            // reward video listener gets onRewardVideoStarted, with the ad cast to IRewardVideoAd.
            // A listener of neither kind gets nothing, and a listener of both kinds takes the show
            // path. The path chosen from the app's listener is also applied to the dispatcher
            // listeners.
            if (mAdListener instanceof IOnAdShowListener) {
                if (!mAdManger.isDestroy()) {
                    ((IOnAdShowListener) mAdListener).onAdShow(ad);
                }
                for (IAdListener adListener : mAdListenerList) {
                    ((IOnAdShowListener) adListener).onAdShow(ad);
                }
            } else if (mAdListener instanceof IRewardVideoAdListener) {
                onRewardVideoStarted((IRewardVideoAd) ad);
            }
        }

        @Override
        public void onAdClosed(IAd ad) {
            // Closed is forwarded without a type check, so both the app's listener and the
            // dispatchers must implement IOnAdClosedListener.
            if (!mAdManger.isDestroy()) {
                ((IOnAdClosedListener) mAdListener).onAdClosed(ad);
            }
            for (IAdListener adListener : mAdListenerList) {
                ((IOnAdClosedListener) adListener).onAdClosed(ad);
            }
        }

        /**
         * A failure to show reaches listeners as onAdShow then onAdClosed, each with its own
         * destroyed check, and the AdError is not passed to them. For a reward video listener, the
         * first step becomes onRewardVideoStarted.
         */
        public void onAdFailedToShow(IAd ad, AdError error) {
            onAdShow(ad);
            onAdClosed(ad);
        }

        @Override
        public void onAdClick(IAd ad) {
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdClick(ad);
            }
            for (IAdListener adListener : mAdListenerList) {
                adListener.onAdClick(ad);
            }
        }

        /**
         * The reward is split into two calls, completed first and then rewarded, each checking the
         * manager and notifying the dispatchers on its own. The cast requires a rewarded video ad.
         */
        public void onUserEarnedReward(IAd ad) {
            IRewardVideoAd rewardVideoAd = (IRewardVideoAd) ad;
            onRewardVideoCompleted(rewardVideoAd);
            onRewarded(rewardVideoAd);
        }

        /**
         * Reached from onAdShow when the app's listener is a reward video listener but not a show
         * listener.
         */
        @Override
        public void onRewardVideoStarted(IRewardVideoAd ad) {
            if (!mAdManger.isDestroy()) {
                ((IRewardVideoAdListener) mAdListener).onRewardVideoStarted(ad);
            }
            for (IAdListener adListener : mAdListenerList) {
                ((IRewardVideoAdListener) adListener).onRewardVideoStarted(ad);

            }
        }

        @Override
        public void onRewarded(IRewardVideoAd ad) {
            if (!mAdManger.isDestroy()) {
                ((IRewardVideoAdListener) mAdListener).onRewarded(ad);
            }
            for (IAdListener adListener : mAdListenerList) {
                ((IRewardVideoAdListener) adListener).onRewarded(ad);
            }
        }

        @Override
        public void onRewardVideoCompleted(IRewardVideoAd ad) {
            if (!mAdManger.isDestroy()) {
                ((IRewardVideoAdListener) mAdListener).onRewardVideoCompleted(ad);
            }
            for (IAdListener adListener : mAdListenerList) {
                ((IRewardVideoAdListener) adListener).onRewardVideoCompleted(ad);
            }
        }

    }

}
