package com.lanbelor.ads.ad.adapter.parallel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanbelor.ads.ad.adapter.parallel.matcher.DefaultAdMatcher;
import com.lanbelor.ads.ad.adapter.parallel.matcher.IAdMatcher;
import com.lanbelor.ads.ad.adapter.parallel.matcher.IAdMatcherSetter;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.MultiAdConfig;
import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.controller.AbstractAdController;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.IBannerAd;
import com.lanbelor.ads.ad.core.INativeAd;
import com.lanbelor.ads.ad.core.extra.IViewAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface;
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker;
import com.lanbelor.ads.banner.base.AmberBannerAd;
import com.lanbelor.ads.banner.base.AmberBannerAdImpl;
import com.lanbelor.ads.business.AdResourceRecycleManager;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;
import com.lanbelor.ads.natived.base.AmberNativeAd;
import com.lanbelor.ads.natived.base.AmberNativeAdImpl;
import com.lanbelor.ads.natived.base.BaseNativeAd;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Load listener for the parallel-replace strategy: the caller gets the delegate in mAdImpl, while
 * the real ads behind it may change over time.
 */
class ParallelReplaceLoadListenerImpl extends AbsParallelAdapter<IAd> implements IAdMatcherSetter {
    private static final String TAG = "ParallelReplace";
    /**
     * Step reported by a delegate before any real ad has been attached, and also the step written
     * into each delegate's config.
     */
    private static final int UNKNOWN_STEP = -1;
    /**
     * Set once the matcher reports a match after a success or a failure; it is never reset to
     * false.
     */
    private boolean isDesiredAdReturn;
    private IAd mAdImpl;
    private final ReentrantLock mReentrantLock = new ReentrantLock();
    private final List<String> adErrorMsgList = new ArrayList<>();
    /**
     * Becomes true after the first success of any kind, or after the final failure, so the
     * listener is not called a second time.
     */
    private boolean hasResponseCallback = false;
    /**
     * Number of failures counted before the first response; it is compared with mAdCount to find
     * out when every load has failed.
     */
    private volatile int failureTimes = 0;
    private IAdMatcher mAdMatcher = new DefaultAdMatcher();
    /**
     * Shared by the impression callback so that onAdShow fires only once for the container.
     */
    private boolean mImpressionRecorded;
    /**
     * Real ad whose view is now in the container; it is destroyed when a newer high-priority ad
     * replaces it.
     */
    private IAd mLastAd;
    /**
     * mContext is set by the superclass constructor, which runs before this field initializer.
     * Every delegate returns this same container from getAdView.
     */
    private final ViewGroup mAdContainer = new RelativeLayout4Replace(mContext.getApplicationContext());

    public ParallelReplaceLoadListenerImpl(BaseAdManager baseAdManager, AdLifecycleListenerContract.LoadListener loadListener, AdLifecycleListenerContract.InteractionListener interactionListener, ControllerData controllerData, List<IAdController> list) {
        // Picks the delegate class that matches the ad type. Any other type id leaves mAdImpl
        // null, and then the success path reports a null ad.
        super(baseAdManager, loadListener, interactionListener, controllerData, list);
        // Ad type ids: 1 native, 2 banner, 5 multi
        switch (this.mAdTypeId) {
            case 1:
                mAdImpl = new NativeAdDelegate(baseAdManager, controllerData, this);
                break;
            case 2:
                mAdImpl = new BannerAdDelegate(baseAdManager, controllerData, this);
                break;
            case 5:
                mAdImpl = new MultiAdDelegate(baseAdManager, controllerData, this);
            default:
                break;
        }
    }

    @Override
    public int getStrategyType() {
        return StrategyType.PARALLEL_REPLACE;
    }

    /**
     * Empty override: this strategy never returns an ad early, because results come only through
     * the load callbacks below.
     */
    @Override
    void returnAdImmediately() {

    }

    @Override
    public void onAdRequest(IAd ad) {
        // Holds the same lock as the other callbacks so that a request event cannot interleave
        // with a success or failure that is being handled.
        mReentrantLock.lock();
        try {
            mLoadListener.onAdRequest(ad);
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        // Every step runs under the lock, because parallel loads can call back from different
        // threads and they share the container, mLastAd and the response flag.
        mReentrantLock.lock();
        try {
            final IAdController ownerController = AbstractAd.getOwnerController(ad);
            // The matcher is told about each success before it is asked for match() and
            // isHighPriority(), so both answers take this ad into account.
            mAdMatcher.notifyAdLoadSuccess(ownerController);
            if (mAdMatcher.match()) {
                isDesiredAdReturn = true;
            }
            // Only a high-priority ad is shown. A lower-ranked one is destroyed at once in the
            // else branch.
            if (mAdMatcher.isHighPriority()) {
                // Points the delegate at the new real ad, so that its step, platform and SDK ids
                // now describe the ad being shown.
                if (mAdImpl instanceof NativeAdDelegate) {
                    ((NativeAdDelegate) mAdImpl).setNativeAd((IViewAd) ad);
                } else if (mAdImpl instanceof BannerAdDelegate) {
                    ((BannerAdDelegate) mAdImpl).setBannerAd((IViewAd) ad);
                } else if (mAdImpl instanceof MultiAdDelegate) {
                    ((MultiAdDelegate) mAdImpl).setMultiAd((IViewAd) ad);
                }
                // The first shown ad is reported once, with the delegate rather than the real ad.
                // Impression tracking is also registered once, on the container, which stays the
                // same across later swaps.
                if (!hasResponseCallback && mLoadListener != null) {
                    mLoadListener.onAdLoadSuccess(mAdImpl);
                    setRecordImpression(mAdContainer);
                }
                // A later high-priority ad still gets preloaded and put into the container, even
                // though the listener is not called again.
                Utils.preloadAd(ad);
                // Clears the view of the previous winner before adding the new one, so the
                // container holds at most one ad view.
                mAdContainer.removeAllViews();
                final View inflate = ((IViewAd) ad).getAdView(null);
                if (inflate != null) {
                    // The ad view fills the container's width, keeps its own height, and is
                    // centred.
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mAdContainer.addView(inflate, layoutParams);
                }
                AmberAdLog.i(String.format("%s==>step:%d,platform:%s,ecpm:%f", TAG, ownerController.getAdStep(), ownerController.getAdPlatformName(), ((AbstractAdController) ownerController).getEcpm()));
                // The previous winner is released only after its view has left the container. For
                // the first winner, mLastAd is still null here.
                AdResourceRecycleManager.getInstance().destroy(mLastAd, 1);
                mLastAd = ad;
            } else {
                // An ad that does not outrank the current one is discarded without touching the
                // container.
                AdResourceRecycleManager.getInstance().destroy(ad, 1);
            }
            // This is set even when the ad was discarded. After any success, a later failure
            // returns early and is not counted.
            hasResponseCallback = true;
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError adError) {
        mReentrantLock.lock();
        try {
            // The matcher tracks failures too, so a failure can settle whether the desired ad has
            // already returned.
            mAdMatcher.notifyAdLoadFailure(AbstractAd.getOwnerController(ad));
            if (mAdMatcher.match()) {
                isDesiredAdReturn = true;
            }
            // Once a success or the final failure has been reported, further failures are ignored
            // and not counted.
            if (hasResponseCallback) {
                return;
            }
            // Example: with mAdCount 3 and messages "a", "b" and "c", the third failure reports
            // one AdError whose message is "a#b#c".
            failureTimes++;
            adErrorMsgList.add(adError.getErrorMsg());
            // This equality holds on at most one call, because that call sets hasResponseCallback
            // and any later failure returns before the counter is incremented.
            if (failureTimes == mAdCount) {
                if (mLoadListener != null) {
                    // Reports the last failing ad together with the error messages from every
                    // failure that was counted.
                    mLoadListener.onAdLoadFailure(ad, AdError.create(TextUtils.join("#", adErrorMsgList)));
                }
                hasResponseCallback = true;
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public boolean isDesiredAdReturn() {
        return isDesiredAdReturn;
    }

    /**
     * Returns the shared container, not a real ad's view, so the host keeps one view while its
     * content is swapped.
     */
    public View getAdView() {
        return mAdContainer;
    }

    @Override
    public void setAdMatcher(IAdMatcher adMatcher) {
        this.mAdMatcher = adMatcher;
    }

    private static class NativeAdDelegate extends AmberNativeAdImpl {

        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;
        private INativeAd mNativeAd;

        public NativeAdDelegate(BaseAdManager baseAdManager, ControllerData controllerData, ParallelReplaceLoadListenerImpl parallelReplaceLoadListenerImpl) {
            // Builds a placeholder config with UNKNOWN_STEP, platform id 0 and empty SDK ids. The
            // getters below override these values once a real ad is attached.
            super(baseAdManager.getContext(), new DelegateAdController(baseAdManager.getContext(), NativeAdConfig.newBuilder()
                    .configId(controllerData.getConfigId())
                    .adStep(UNKNOWN_STEP)
                    .adOriginLoadMethod(controllerData.getOriginLoadMethod())
                    .adLoadMethod(controllerData.getLoadMethod())
                    .adTypeId(1)
                    .adPlatformId(0)
                    .amberAppId(baseAdManager.getAmberAppId())
                    .amberPlacementId(baseAdManager.getAmberPlacementId())
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .build()));
            this.mParallelReplaceLoadListenerImpl = parallelReplaceLoadListenerImpl;
        }

        /**
         * Takes on the unique id of the real ad, so that tracking keyed by that id follows the ad
         * that is now shown.
         */
        void setNativeAd(IViewAd ad) {
            INativeAd nativeAd = (INativeAd) ad;
            this.mNativeAd = nativeAd;
            if (nativeAd != null) {
                mUniqueId = nativeAd.getUniqueId();
            }
            // Creative fields are copied only when the ad is a BaseNativeAd. For any other native
            // ad, the fields from the previous ad stay in place.
            if (ad instanceof BaseNativeAd) {
                setTitle(((AmberNativeAdImpl) mNativeAd).getTitle());
                setDescription(((AmberNativeAdImpl) mNativeAd).getDescription());
                setMainImageUrl(((AmberNativeAdImpl) mNativeAd).getMainImageUrl());
                setIconImageUrl(((AmberNativeAdImpl) mNativeAd).getIconImageUrl());
                setAdChoiceUrl(((AmberNativeAdImpl) mNativeAd).getAdChoiceUrl());
                setCallToAction(((AmberNativeAdImpl) mNativeAd).getCallToAction());
                setJumpLink(((AmberNativeAdImpl) mNativeAd).getJumpLink());
                setReferrer(((AmberNativeAdImpl) mNativeAd).getReferrer());
            }
        }

        /**
         * Each getter falls back to the placeholder value while no real ad is attached.
         */
        @Override
        public int getAdStep() {
            return mNativeAd == null ? UNKNOWN_STEP : mNativeAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return mNativeAd == null ? 0 : mNativeAd.getAdPlatformId();
        }

        @Override
        public String getSdkAppId() {
            return mNativeAd == null ? "" : mNativeAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return mNativeAd == null ? "" : mNativeAd.getSdkPlacementId();
        }

        /**
         * Destroys the wrapped ad first, then notifies destroy listeners about the delegate
         * itself.
         */
        @Override
        protected void destroyAd() {
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            notifyAdDestroy();
        }

        /**
         * The ViewGroup argument is ignored, and every call returns the same shared container.
         */
        @Override
        public View getAdView(ViewGroup viewGroup) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        /**
         * Rendering, binding and preparing are done by the wrapped ad's own view inside the
         * container, so these hooks do nothing.
         */
        @Override
        protected View createAdView(ViewGroup viewGroup) {
            return null;
        }

        @Override
        protected AmberNativeViewHolder renderAdView(View view) {
            return null;
        }

        @Override
        public void setViewBinder(AmberViewBinder binder) {

        }

        @Override
        protected void prepare(View view) {

        }

        @Override
        protected void prepare(View view, List<View> clickableViews) {

        }

        @Override
        protected void initAd() {

        }

        @Override
        protected void loadAd() {

        }
    }

    private static class BannerAdDelegate extends AmberBannerAdImpl {
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;
        private IBannerAd mBannerAd;

        public BannerAdDelegate(BaseAdManager baseAdManager, ControllerData controllerData, ParallelReplaceLoadListenerImpl parallelReplaceLoadListenerImpl) {
            super(baseAdManager.getContext(), new DelegateAdController(baseAdManager.getContext(), BannerAdConfig.newBuilder()
                    .configId(controllerData.getConfigId())
                    .adStep(UNKNOWN_STEP)
                    .adOriginLoadMethod(controllerData.getOriginLoadMethod())
                    .adLoadMethod(controllerData.getLoadMethod())
                    .adTypeId(2)
                    .adPlatformId(0)
                    .amberAppId(baseAdManager.getAmberAppId())
                    .amberPlacementId(baseAdManager.getAmberPlacementId())
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .bannerSize(baseAdManager.getBannerSize())
                    .build()));
            this.mParallelReplaceLoadListenerImpl = parallelReplaceLoadListenerImpl;
        }

        /**
         * Only the reference and the unique id are taken over, because a banner has no creative
         * fields to copy.
         */
        void setBannerAd(IViewAd ad) {
            IBannerAd bannerAd = (IBannerAd) ad;
            this.mBannerAd = bannerAd;
            if (bannerAd != null) {
                mUniqueId = bannerAd.getUniqueId();
            }
        }

        @Override
        public int getAdStep() {
            return mBannerAd == null ? UNKNOWN_STEP : mBannerAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return mBannerAd == null ? 0 : mBannerAd.getAdPlatformId();
        }

        @Override
        public String getSdkAppId() {
            return mBannerAd == null ? "" : mBannerAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return mBannerAd == null ? "" : mBannerAd.getSdkPlacementId();
        }

        @Override
        protected void destroyAd() {
            if (mBannerAd != null) {
                mBannerAd.destroy();
            }
            notifyAdDestroy();
        }

        @Override
        public View getAdView(ViewGroup viewGroup) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        protected void initAd() {

        }

        @Override
        protected void loadAd() {

        }
    }

    private static class MultiAdDelegate extends AmberMultiNativeAd {
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;
        private AmberMultiNativeAd mMultiAd;

        public MultiAdDelegate(BaseAdManager baseAdManager, ControllerData controllerData, ParallelReplaceLoadListenerImpl parallelReplaceLoadListenerImpl) {
            super(baseAdManager.getContext(), new DelegateAdController(baseAdManager.getContext(), MultiAdConfig.newBuilder()
                    .configId(controllerData.getConfigId())
                    .adStep(UNKNOWN_STEP)
                    .adOriginLoadMethod(controllerData.getOriginLoadMethod())
                    .adLoadMethod(controllerData.getLoadMethod())
                    .adTypeId(5)
                    .adPlatformId(0)
                    .amberAppId(baseAdManager.getAmberAppId())
                    .amberPlacementId(baseAdManager.getAmberPlacementId())
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .bannerSize(baseAdManager.getBannerSize())
                    .build()));
            this.mParallelReplaceLoadListenerImpl = parallelReplaceLoadListenerImpl;
        }

        /**
         * Copies the wrapped ad's inner ad into the superclass so that code which reads it there
         * sees the current winner.
         */
        void setMultiAd(IViewAd ad) {
            AmberMultiNativeAd multiAd = (AmberMultiNativeAd) ad;
            this.mMultiAd = multiAd;
            if (multiAd != null) {
                super.setInnerAd(multiAd.getInnerAd());
                mUniqueId = mMultiAd.getUniqueId();
            }
        }

        @Override
        public int getAdStep() {
            return mMultiAd == null ? UNKNOWN_STEP : mMultiAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return mMultiAd == null ? 0 : mMultiAd.getAdPlatformId();
        }

        /**
         * With no ad attached, this returns the name for platform id 0, which matches the
         * placeholder platform in the config.
         */
        @Override
        public String getAdPlatformName() {
            return mMultiAd == null ? AdPlatformNameGetter.getPlatformName(0) : mMultiAd.getAdPlatformName();
        }

        @Override
        public String getSdkAppId() {
            return mMultiAd == null ? "" : mMultiAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return mMultiAd == null ? "" : mMultiAd.getSdkPlacementId();
        }

        @Override
        protected void destroyAd() {
            if (mMultiAd != null) {
                mMultiAd.destroy();
            }
            notifyAdDestroy();
        }

        @Override
        public View getAdView(ViewGroup viewGroup) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        /**
         * Reports empty until the first high-priority ad has been attached.
         */
        @Override
        public boolean isEmpty() {
            return mMultiAd == null;
        }

        /**
         * Each typed getter returns the inner ad only when the wrapped ad says it is of that kind,
         * and otherwise returns null.
         */
        @Override
        public AmberNativeAd getAmberNativeAd() {
            return mMultiAd != null && mMultiAd.isNative() ? mMultiAd.getAmberNativeAd() : null;
        }

        @Override
        public AmberBannerAd getAmberBannerAd() {
            return mMultiAd != null && mMultiAd.isBanner() ? mMultiAd.getAmberBannerAd() : null;
        }

        @Override
        public AmberInterstitialAd getAmberInterstitialAd() {
            return mMultiAd != null && mMultiAd.isInterstitial() ? mMultiAd.getAmberInterstitialAd() : null;
        }

        /**
         * The delegate reports none of the single kinds and presents itself only as combined,
         * whatever ad it wraps.
         */
        @Override
        public boolean isNative() {
            return false;
        }

        @Override
        public boolean isBanner() {
            return false;
        }

        @Override
        public boolean isInterstitial() {
            return false;
        }

        @Override
        public boolean isCombine() {
            return true;
        }

        @Override
        public IAd getInnerAd() {
            return mMultiAd != null ? mMultiAd.getInnerAd() : null;
        }
    }

    /**
     * Controller that only carries the placeholder config for a delegate. Its loadAd does nothing,
     * because the real controllers do the loading.
     */
    private static class DelegateAdController extends AbstractAdController {

        public DelegateAdController(Context context, BaseAdConfig baseAdConfig) {
            super(context, baseAdConfig);
        }

        @Override
        public void loadAd() {

        }
    }

    /**
     * Watches the shared container, so one impression counts for whichever real ad is shown in it
     * when the thresholds are met.
     */
    private void setRecordImpression(View view) {
        AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                // Reports the show event with the delegate, which is the same object the load
                // listener received.
                if (mInteractionListener != null) {
                    mInteractionListener.onAdShow(mAdImpl);
                }
                // Tracking of the container stops after the first impression.
                impressionTracker.removeView(view);
            }

            @Override
            public boolean isImpressionRecorded() {
                return mImpressionRecorded;
            }

            @Override
            public void setImpressionRecorded() {
                mImpressionRecorded = true;
            }

            // The container has to be at least 50 percent visible, for the minimum time returned
            // below, before an impression is recorded.
            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    public static boolean isReplaceAd(IAd iAd) {
        return iAd instanceof NativeAdDelegate
                || iAd instanceof BannerAdDelegate
                || iAd instanceof MultiAdDelegate;
    }
}
