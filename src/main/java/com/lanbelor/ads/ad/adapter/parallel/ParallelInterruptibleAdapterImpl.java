/*
 * Collects load results from several parallel controllers and reports at most one outcome, success
 * or failure, to the load listener. Every callback runs under one ReentrantLock and tells the
 * matcher about the controller's result; the matcher decides whether a new success outranks the
 * held ad and whether the held ad may be returned yet. Ads that lose, or that arrive after the
 * answer, are cached for reuse and destroyed. A failure is reported only after every controller
 * failed, and with discarded-ad reuse enabled only once returnAdImmediately has been called.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.ad.adapter.parallel.matcher.DefaultAdMatcher;
import com.lanbelor.ads.ad.adapter.parallel.matcher.IAdMatcher;
import com.lanbelor.ads.ad.adapter.parallel.matcher.IAdMatcherSetter;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.ReuseDiscardAdCore;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.business.AdResourceRecycleManager;
import com.lanbelor.ads.data.ControllerData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Parallel loading method which can interrupt loading.
 */
class ParallelInterruptibleAdapterImpl extends AbsParallelAdapter implements IAdMatcherSetter {

    private static final String TAG = "BiddingAdMatcher";

    protected final ReentrantLock mReentrantLock = new ReentrantLock();

    /**
     * Set to true only when a success is dispatched, and never reset.
     */
    private boolean isDesiredAdReturn;

    /**
     * Becomes true with the first reported outcome and is never cleared; each entry point checks
     * it so that later results are discarded instead of reported twice.
     */
    private boolean hasResponseCallback = false;

    /**
     * Counts failures seen before a response; reaching the controller count means every controller
     * failed.
     */
    protected int mFailureTimes = 0;

    /**
     * Set by returnAdImmediately or the old subclass's timer; it lets the next success skip the
     * matcher and lets a held-back failure be reported.
     */
    protected boolean callReturnAdImmediately;

    /**
     * The best ad held so far; it is replaced only when the matcher ranks a new success higher.
     */
    protected IAd mLastAdImpl;

    /**
     * Joined with "#" into the final error, so the messages "timeout" and "no fill" become
     * "timeout#no fill".
     */
    private final List<String> mAdErrorMsgList = new ArrayList<>();

    /**
     * Object of ad matcher, use to report ad load status, and also to get appropriate ad to return.
     */
    private IAdMatcher mAdMatcher = new DefaultAdMatcher();

    /**
     * Set when all ads failed to load.
     */
    private IAd mFailureAdWhenAllAdFailure = null;

    public ParallelInterruptibleAdapterImpl(BaseAdManager adManager, AdLifecycleListenerContract.LoadListener loadListener, AdLifecycleListenerContract.InteractionListener interactionListener, ControllerData controllerData, List<IAdController> controllers) {
        super(adManager, loadListener, interactionListener, controllerData, controllers);
    }

    @Override
    public int getStrategyType() {
        return StrategyType.PARALLEL_INTERRUPTIBLE;
    }

    @Override
    public void onAdRequest(IAd ad) {
        mReentrantLock.lock();
        try {
            mLoadListener.onAdRequest(ad);
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        mReentrantLock.lock();
        try {
            IAdController controller = AbstractAd.getOwnerController(ad);

            // The matcher is notified before the response check, so it also learns of controllers
            // that finish after the answer.
            mAdMatcher.notifyAdLoadSuccess(controller);

            if (hasResponseCallback) {
                // Already responded, this ad is not needed. Cache and recycle it.
                ReuseDiscardAdCore.INSTANCE.cacheDiscardAd(ad);
                AdResourceRecycleManager.getInstance().destroy(ad, 1);
                return;
            }

            if (mAdMatcher.isHighPriority()) {
                // The higher priority ad replaces the previous one, which is recycled.
                ReuseDiscardAdCore.INSTANCE.cacheDiscardAd(mLastAdImpl);
                AdResourceRecycleManager.getInstance().destroy(mLastAdImpl, 1);
                mLastAdImpl = ad;
            } else {
                ReuseDiscardAdCore.INSTANCE.cacheDiscardAd(ad);
                AdResourceRecycleManager.getInstance().destroy(ad, 1);
            }

            // With callReturnAdImmediately set, the matcher is bypassed and the held ad is
            // returned at once. The ad dispatched is mLastAdImpl, which is this ad only if it was
            // ranked higher.
            if (callReturnAdImmediately || mAdMatcher.match()) {
                dispatchAdLoadSuccessCallback(mLastAdImpl);
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError adError) {
        mReentrantLock.lock();
        try {
            IAdController controller = AbstractAd.getOwnerController(ad);

            // As with successes, the matcher hears of the failure even after a response.
            mAdMatcher.notifyAdLoadFailure(controller);

            if (hasResponseCallback) {
                return;
            }

            mAdErrorMsgList.add(adError.getErrorMsg());
            // Example with three controllers: the first two failures go to
            // tryDispatchAdLoadSuccessCallback, which may return a held ad the matcher now
            // approves; the third makes the count 3, equal to mAdCount, and takes the failure
            // path.
            mFailureTimes++;
            if (mFailureTimes == mAdCount) {
                // A null controller tells the matcher no controller won; the last failing ad is
                // kept to be passed along with the failure.
                mAdMatcher.notifyAdLoadComplete(null);
                mFailureAdWhenAllAdFailure = ad;
                dispatchAdLoadFailureCallback();
            } else {
                tryDispatchAdLoadSuccessCallback();
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void returnAdImmediately() {
        mReentrantLock.lock();
        try {
            // Set before the response check so that a deferred failure or a later success is no
            // longer held back.
            callReturnAdImmediately = true;
            if (hasResponseCallback) {
                return;
            }

            IAd ad = mLastAdImpl;
            AmberAdSdk.InitialConfig initialConfig = AmberAdSdkImpl.getInnerInstance().getInitialConfig();
            // Reuse a discarded ad
            if (ad == null && initialConfig != null && initialConfig.isReuseDiscardAd()) {
                // Only reached when nothing has loaded: a previously discarded ad is taken for
                // this manager, and its interaction listener is redirected to the manager's
                // current listener so its events reach this request.
                ad = ReuseDiscardAdCore.INSTANCE.get(mAdManager);
                if (ad != null) {
                    ((AbstractAd) ad).overrideInteractionListener(mAdManager.getAdListener());
                }
            }

            if (ad != null) {
                dispatchAdLoadSuccessCallback(ad);
            } else {
                // If not every controller has failed yet, this reports nothing; the request stays
                // open, and because the flag is now set the next success is returned at once.
                dispatchAdLoadFailureCallback();
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public boolean isDesiredAdReturn() {
        return isDesiredAdReturn;
    }

    @Override
    public void setAdMatcher(IAdMatcher adMatcher) {
        // The callback lets the matcher start a dispatch after a bidding insertion succeeds; it
        // takes the lock and rechecks hasResponseCallback so it cannot report a second outcome.
        mAdMatcher = adMatcher;
        adMatcher.setOnAfterBiddingInsertSuccessCallback(() -> {
            mReentrantLock.lock();
            try {
                if (!hasResponseCallback) {
                    tryDispatchAdLoadSuccessCallback();
                }
            } finally {
                mReentrantLock.unlock();
            }
        });
    }

    /**
     * 尝试执行广告匹配返回成功.
     */
    private void tryDispatchAdLoadSuccessCallback() {
        // Called with the lock held; the null check keeps a matcher approval from dispatching when
        // no ad has loaded yet.
        if (mLastAdImpl != null && mAdMatcher.match()) {
            dispatchAdLoadSuccessCallback(mLastAdImpl);
        }
    }

    /**
     * Dispatch ad load success callback.
     */
    private void dispatchAdLoadSuccessCallback(IAd adImpl) {
        // Callers already hold the lock; ReentrantLock lets the same thread lock again, and the
        // unlock in finally releases only this extra hold. The matcher learns the winning
        // controller before the listener sees the ad.
        mReentrantLock.lock();
        hasResponseCallback = true;
        try {
            isDesiredAdReturn = true;

            mAdMatcher.notifyAdLoadComplete(AbstractAd.getOwnerController(adImpl));
            if (mLoadListener != null) {
                mLoadListener.onAdLoadSuccess(adImpl);
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    private void dispatchAdLoadFailureCallback() {
        // Needs the all-failed ad, so calls made before every controller failed report nothing.
        if (mLoadListener == null || hasResponseCallback || mFailureAdWhenAllAdFailure == null) {
            return;
        }

        AmberAdSdk.InitialConfig initialConfig = AmberAdSdkImpl.getInnerInstance().getInitialConfig();
        boolean isEnableReuseDiscard = initialConfig != null && initialConfig.isReuseDiscardAd();
        mReentrantLock.lock();
        try {
            // With discarded-ad reuse on, the failure waits for returnAdImmediately, which first
            // tries to return a reused ad.
            if (isEnableReuseDiscard && !callReturnAdImmediately) {
                return;
            }

            hasResponseCallback = true;
            mLoadListener.onAdLoadFailure(mFailureAdWhenAllAdFailure, AdError.create(TextUtils.join("#", mAdErrorMsgList)));
        } finally {
            mReentrantLock.unlock();
        }
    }

}
