/*
 * Base for one ad instance created by an IAdController. The constructor copies the controller's
 * config through BaseAd and takes its unique id. It also wraps the controller's load and
 * interaction listeners in AdListenerDelegate objects, which record request, load-success and show
 * times in a shared AdRequestTimeInfo before forwarding. The context is held only weakly.
 * Subclasses supply initAd, loadAd and destroyAd. destroy runs destroyAd once, and registered
 * IAdObserver instances hear of destruction through notifyAdDestroy, which destroy does not call
 * by itself.
 */
package com.lanbelor.ads.ad.base;

import android.app.Activity;
import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.IAdAnalytics;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.listener.core.extra.IAdObserver;
import com.lanbelor.ads.ad.listener.core.extra.IAdObserverOwner;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.options.AbsAdOptions;
import com.lanbelor.ads.analytics.IAdAnalyticsEventSender;
import com.lanbelor.ads.manager.IAdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAd extends BaseAd implements IAd, IResourceReference, IAdObserverOwner, IAdAnalytics {

    /**
     * Observers notified by notifyAdDestroy; addAdObserver keeps this list free of nulls and
     * duplicates.
     */
    private final List<IAdObserver> mAdObservers = new ArrayList<>();

    protected IAdController mOwnerController;

    public AdLifecycleListenerContract.LoadListener mLoadListener;

    public AdLifecycleListenerContract.InteractionListener mInteractionListener;

    protected final WeakReference<Context> mContextWeakRef;

    private final AdRequestTimeInfo mAdRequestTimeInfo;

    /**
     * Set by the first destroy call so later calls return before reaching destroyAd; volatile so a
     * value written on one thread is seen by others.
     */
    private volatile boolean isDestroyed;

    /**
     * Copy-on-write, so the list can be iterated while listeners are added or removed; add and
     * remove both skip null.
     */
    protected List<OnSetPropertyListener> mOnSetPropertyListenerList = new CopyOnWriteArrayList<>();

    protected String mUniqueId;

    public AbstractAd(Context context, IAdController controller) {
        super(controller.getAdConfig());

        mAdRequestTimeInfo = new AdRequestTimeInfo();
        mOwnerController = controller;
        // Both delegates share mAdRequestTimeInfo, so request, load and show times for this ad end
        // up in one object. Each delegate holds only the listener it was built with.
        mLoadListener = new AdListenerDelegate(mOwnerController.getAdLoadListener(), mAdRequestTimeInfo);
        mInteractionListener = new AdListenerDelegate(mOwnerController.getAdInteractionListener(), mAdRequestTimeInfo);
        mContextWeakRef = new WeakReference<>(context);

        mUniqueId = controller.getUniqueId();

    }

    public IAdManager getOwnerAdManager() {
        return mOwnerController.getOwnerAdManager();
    }

    public IAdController getOwnerController() {
        return mOwnerController;
    }

    @Override
    public String getUniqueId() {
        return mUniqueId;
    }

    @Override
    public IAdAnalyticsEventSender getAnalyticsAdapter() {
        // Casts the owning controller, so the controller must implement IAdAnalytics or this
        // throws ClassCastException.
        return ((IAdAnalytics)mOwnerController).getAnalyticsAdapter();
    }

    @Override
    public void addAdObserver(IAdObserver observer) {
        if (observer != null && !mAdObservers.contains(observer)) {
            mAdObservers.add(observer);
        }
    }

    @Override
    public void removeAdObserver(IAdObserver observer) {
        if (observer != null) {
            mAdObservers.remove(observer);
        }
    }

    protected void notifyAdDestroy() {
        for (IAdObserver observer : mAdObservers) {
            observer.onAdDestroy(this);
        }
    }

    @Override
    public final void destroy() {
        // A repeated destroy returns here, so destroyAd runs only for the first call.
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;

        destroyAd();
    }

    public final WeakReference<Context> getWeakRefContext() {
        return mContextWeakRef;
    }

    public final Activity getActivity() {
        Activity result = null;
        // The weak reference may already be cleared, giving null, and a context that is not an
        // Activity also yields null.
        Context context = mContextWeakRef.get();
        if (context instanceof Activity) {
            result = (Activity) context;
        }
        return result;
    }

    public void addOnSetPropertyListener(OnSetPropertyListener l) {

        if (null != l && !mOnSetPropertyListenerList.contains(l)) {
            mOnSetPropertyListenerList.add(l);
        }
    }

    public void removeOnSetPropertyListener(OnSetPropertyListener l) {

        if (null != l && mOnSetPropertyListenerList.contains(l)) {
            mOnSetPropertyListenerList.remove(l);
        }
    }

    /**
     * Replaces the timing delegate made in the constructor, so show events sent through this field
     * no longer pass through the delegate that records show time.
     */
    public void overrideInteractionListener(AdLifecycleListenerContract.InteractionListener interactionListener) {
        mInteractionListener = interactionListener;
    }

    public AdRequestTimeInfo getAdRequestTimeInfo() {
        return mAdRequestTimeInfo;
    }

    /**
     * 在这些方法里面进行实际的初始化，请求和销毁广告
     */
    protected abstract void initAd();

    protected abstract void loadAd();

    protected abstract void destroyAd();


    /**
     * Taken from GlobalConfig rather than mContextWeakRef, so it does not depend on the context
     * passed to the constructor.
     */
    public final Context getAppContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    /**
     * Resolves the controller for any IAd: an AbstractAd reports its owner, and a controller is
     * its own owner. Any other type, including null, throws RuntimeException.
     */
    public static IAdController getOwnerController(IAd ad) {

        if (ad instanceof AbstractAd) {

            return ((AbstractAd) ad).getOwnerController();

        } else if (ad instanceof IAdController) {

            return (IAdController) ad;
        } else {
            throw new RuntimeException("Can not get OwnerController.");
        }
    }

    /**
     * Forwards lifecycle callbacks to one wrapped listener while recording timing. An instance
     * built with a load listener must only receive load callbacks, and one built with an
     * interaction listener only interaction callbacks, because the other field stays null. The
     * chain-run and request-start callbacks are not meant to reach a delegate and throw
     * RuntimeException.
     */
    public static class AdListenerDelegate implements AdLifecycleListenerContract.AdLifecycleListener {
        private AdLifecycleListenerContract.LoadListener mLoadListener;
        private AdLifecycleListenerContract.InteractionListener mInteractionListener;
        private AdRequestTimeInfo mAdRequestTimeInfo;

        public AdListenerDelegate(AdLifecycleListenerContract.LoadListener loadListener, AdRequestTimeInfo adRequestTimeInfo) {
            mLoadListener = loadListener;
            this.mAdRequestTimeInfo = adRequestTimeInfo;
        }

        public AdListenerDelegate(AdLifecycleListenerContract.InteractionListener interactionListener, AdRequestTimeInfo adRequestTimeInfo) {
            mInteractionListener = interactionListener;
            this.mAdRequestTimeInfo = adRequestTimeInfo;
        }

        /**
         * The time is noted before forwarding, so the stamp comes before anything the wrapped
         * listener does.
         */
        @Override
        public void onAdRequest(IAd ad) {
            mAdRequestTimeInfo.notifyAdRequest();

            mLoadListener.onAdRequest(ad);
        }

        @Override
        public void onAdChainBeginRun(IAdSpace adSpace) {
            throw new RuntimeException("Delegate onAdChainBeginRun should be not execute.");
        }

        @Override
        public void onAdRequestStartSuccess(AbsAdOptions adOptions, BaseAdConfig adConfig) {
            throw new RuntimeException("Delegate onAdRequestStartSuccess should be not execute.");
        }

        @Override
        public void onAdRequestStartFailure(AbsAdOptions adOptions, BaseAdConfig adConfig) {
            throw new RuntimeException("Delegate onAdRequestStartFailure should be not execute.");
        }

        @Override
        public void onAdLoadSuccess(IAd ad) {
            mAdRequestTimeInfo.notifyAdLoadSuccess();

            mLoadListener.onAdLoadSuccess(ad);
        }

        /**
         * Failure is forwarded without touching mAdRequestTimeInfo; only request, load success and
         * show are timed.
         */
        @Override
        public void onAdLoadFailure(IAd ad, AdError adError) {
            mLoadListener.onAdLoadFailure(ad, adError);
        }

        @Override
        public void onAdShow(IAd ad) {
            mAdRequestTimeInfo.notifyAdShow();

            mInteractionListener.onAdShow(ad);
        }

        @Override
        public void onAdClosed(IAd ad) {
            mInteractionListener.onAdClosed(ad);
        }

        @Override
        public void onAdFailedToShow(IAd ad, AdError adError) {
            mInteractionListener.onAdFailedToShow(ad, adError);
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

    /**
     * Callback given a description of a changed property plus its old and new values.
     */
    public interface OnSetPropertyListener {
        void OnSetPropertyCalled(String propertyDescribe, Object from, Object to);
    }
}
