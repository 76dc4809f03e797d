/*
 * Declares the abstract entry point of the ad SDK, which callers reach through getInstance. Setup
 * goes through InitialConfig.Builder: callers set the app id, log flag, platform creators keyed by
 * id, global per-format listeners, an event callback and feature flags. They then pass the result
 * to initSDK, which the class's own doc requires before other use. The remaining abstract methods
 * expose the context, the global config, analytics, the manager factory, the compliance service,
 * the registered creators and settings. AdsGlobalConfig carries the bidding eCPM factor array.
 */
package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.lanbelor.ads.ad.listener.core.IBannerAdListener;
import com.lanbelor.ads.ad.listener.core.IInterstitialAdListener;
import com.lanbelor.ads.ad.listener.core.IMultiAdListener;
import com.lanbelor.ads.ad.listener.core.INativeAdListener;
import com.lanbelor.ads.ad.listener.core.IRewardVideoAdListener;
import com.lanbelor.ads.analytics.AdPvAnalytics;
import com.lanbelor.ads.banner.base.AmberBannerAd;
import com.lanbelor.ads.compliance.IAdComplianceService;
import com.lanbelor.ads.imageloader.IImageLoaderEngine;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.listener.OnAllPlatformsInitListener;
import com.lanbelor.ads.manager.IAdManagerFactory;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;
import com.lanbelor.ads.natived.base.AmberNativeAd;
import com.lanbelor.ads.video.base.AmberRewardVideoAd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * 1.[logLevel]: Use {@link #logLevel(Level)} to set log level
 * 2.[initSDK]: Use {@link #initSDK(InitialConfig)} to init ad sdk
 * 3.options{
 *     4.(option)[set AdBlockPlugin]: Use {@link #setAdBlockPlugin(IAdBlockPlugin)} to set
 *     5.(option)[set AdChoicesPlacement]: Use {@link #setAdChoicesPlacement(int)} to set
 *     6.(option)[set Bidding Ecpm Factors]: Use {@link #setBiddingEcpmFactors(double[])} to set
 * }
 */
public abstract class AmberAdSdk {

    /**
     * The abstract class holds no instance state, so each call made through the returned object
     * acts on whatever implementation ImplUtil resolves for the AmberAdSdk class.
     */
    public static AmberAdSdk getInstance() {
        return ImplUtil.getInstance(AmberAdSdk.class);
    }

    /**
     * Important step: should init first before use
     */
    public abstract AmberAdSdk initSDK(InitialConfig initialConfig);

    /**
     * get initial config built by {@link InitialConfig.Builder}
     *
     * @return returns an object containing all builder-set items
     */
    public abstract InitialConfig getInitialConfig();

    /**
     * Interface used to receive logs sent by amber SDK
     */
    public interface OnEventSendCallback {

        /**
         * Delivers each event as a name plus a Bundle of parameters.
         */
        void onEventSend(String event, Bundle params);

    }

    public abstract String getAppID();

    @Deprecated
    public abstract void unInit();

    public static final String KEY_FLOW_INTERSTITIAL_ACTIVITY = "key_flow_interstitial_activity";

    public abstract Context getContext();

    public abstract AdsGlobalConfig getGlobalConfig();

    /**
     * get time of first open
     *
     * @return return time of first open
     */
    public abstract long getFirstOpenTime();

    /**
     * set adBlock plugin to amberAdSdk
     */
    public abstract void setAdBlockPlugin(IAdBlockPlugin adBlockPlugin);

    /**
     * get {@link AdPvAnalytics}
     */
    public abstract AdPvAnalytics getAdPvAnalytics();

    /**
     * get core manager factory
     */
    public abstract IAdManagerFactory getAdManagerFactory();

    /**
     * @return get corresponding AdPlatformCreator
     * @see IAdPlatformCreator
     */
    public abstract Map<Integer, IAdPlatformCreator> getAdPlatformCreators();

    /**
     * Get ad compliance service for intercepting ad when ad compliance should intercept ad
     *
     * @return {@link IAdComplianceService}
     */
    public abstract IAdComplianceService getAdComplianceService();

    /**
     * set choice position of vendor ad platform
     *
     * @param adChoicesPlacement Constants.AdChoicesPlacement.TOP_LEFT, Constants.AdChoicesPlacement.TOP_RIGHT, Constants.AdChoicesPlacement.BOTTOM_RIGHT, Constants.AdChoicesPlacement.BOTTOM_LEFT.
     */
    public abstract void setAdChoicesPlacement(int adChoicesPlacement);

    /**
     * get choice position of vendor ad platform
     *
     * @return Constants.AdChoicesPlacement.TOP_LEFT, Constants.AdChoicesPlacement.TOP_RIGHT, Constants.AdChoicesPlacement.BOTTOM_RIGHT, Constants.AdChoicesPlacement.BOTTOM_LEFT.
     */
    public abstract int getAdChoicesPlacement();

    /**
     * @param debugLog log level to use
     */
    public abstract void logLevel(Level level);

    /**
     * Set global bidding ecpm factors.
     */
    public abstract void setBiddingEcpmFactors(double[] factors);

    /**
     * The private constructor means instances come only from Builder. Fields are protected, so
     * code in the same package or subclasses can read them directly; only four have public
     * getters.
     */
    public static class InitialConfig {

        private InitialConfig() {
        }

        protected boolean isShowLog;
        protected boolean mEnableAdStatistical;
        protected boolean mEnableAdComplianceIntercept;
        protected String mAppId;
        protected OnAllPlatformsInitListener mInitListener;
        protected OnEventSendCallback mOnEventSendCallback;
        protected IImageLoaderEngine mImageLoaderEngine;
        protected INativeAdListener<AmberNativeAd> mNativeAdListener;
        protected IBannerAdListener<AmberBannerAd> mBannerAdListener;
        protected IInterstitialAdListener<AmberInterstitialAd> mInterstitialAdListener;
        protected IMultiAdListener<AmberMultiNativeAd> mMultiAdListener;
        protected IRewardVideoAdListener<AmberRewardVideoAd> mRewardVideoAdListener;
        /**
         * LinkedHashMap keeps insertion order, so iterating the creators follows the order in
         * which addAdPlatform claimed each id. One creator may occupy two keys.
         */
        protected Map<Integer, IAdPlatformCreator> mAdPlatformCreators = new LinkedHashMap<>();
        
        /**
         * Starts false and, unlike the protected flags, is reachable only through isReuseDiscardAd
         * and enableReuseDiscardAd.
         */
        private boolean mReuseDiscardAd = false;

        /**
         * The remaining fields, such as the listeners and the image loader, have no getter here
         * and are read through protected access.
         */
        public OnEventSendCallback getOnEventSendCallback() {
            return mOnEventSendCallback;
        }

        public boolean isAdStatisticalEnabled() {
            return mEnableAdStatistical;
        }

        public boolean isReuseDiscardAd() {
            return mReuseDiscardAd;
        }

        public boolean isAdComplianceInterceptEnabled() {
            return mEnableAdComplianceIntercept;
        }

        /**
         * The builder fills a single InitialConfig in place. Setters called after build still
         * change the object already returned, and a second build returns that same instance.
         */
        public static class Builder {

            private InitialConfig mInitialConfig;

            /**
             * Shorthand for the two-argument constructor with logging off.
             */
            public Builder(String appId) {
                this(appId, false);
            }

            public Builder(String appId, boolean isShowLog) {
                mInitialConfig = new InitialConfig();
                mInitialConfig.mAppId = appId;
                mInitialConfig.isShowLog = isShowLog;
            }

            /**
             * A null creator throws IllegalArgumentException before the map is touched.
             */
            public Builder addAdPlatform(IAdPlatformCreator creator) {
                if (creator == null) {
                    throw new IllegalArgumentException("IAdPlatformCreator must be not null.");
                }
                // The creator is stored under its primary id and again under its secondary id. For
                // any id, the first creator to claim it wins. For example, creator A with ids 1
                // and 1 yields one entry, 1 to A. Adding creator B with ids 2 and 1 then adds 2 to
                // B, while key 1 stays with A.
                int adPlatformId = creator.getAdPlatformId();
                // A containsKey check is used instead of a plain put so that a later creator
                // cannot replace an earlier one under the same id.
                if (!mInitialConfig.mAdPlatformCreators.containsKey(adPlatformId)) {
                    mInitialConfig.mAdPlatformCreators.put(adPlatformId, creator);
                }
                // With AbstractAdPlatformCreator's default, the secondary id equals the primary
                // id, so this second check finds the key already present and adds nothing.
                int secondaryAdPlatformId = creator.getSecondaryAdPlatformId();
                if (!mInitialConfig.mAdPlatformCreators.containsKey(secondaryAdPlatformId)) {
                    mInitialConfig.mAdPlatformCreators.put(secondaryAdPlatformId, creator);
                }
                return this;
            }

            /**
             * This setter and those below simply overwrite one field. The last call wins, and null
             * is stored as given.
             */
            public Builder setOnAllPlatformsInitListener(OnAllPlatformsInitListener initListener) {
                mInitialConfig.mInitListener = initListener;
                return this;
            }

            public Builder setImageLoaderEngine(IImageLoaderEngine imageLoaderEngine) {
                mInitialConfig.mImageLoaderEngine = imageLoaderEngine;
                return this;
            }

            public Builder setGlobalNativeAdListener(INativeAdListener<AmberNativeAd> nativeAdListener) {
                mInitialConfig.mNativeAdListener = nativeAdListener;
                return this;
            }

            public Builder setGlobalBannerAdListener(IBannerAdListener<AmberBannerAd> bannerAdListener) {
                mInitialConfig.mBannerAdListener = bannerAdListener;
                return this;
            }

            public Builder setGlobalInterstitialAdListener(IInterstitialAdListener<AmberInterstitialAd> interstitialAdListener) {
                mInitialConfig.mInterstitialAdListener = interstitialAdListener;
                return this;
            }

            public Builder setGlobalMultiAdListener(IMultiAdListener<AmberMultiNativeAd> multiAdListener) {
                mInitialConfig.mMultiAdListener = multiAdListener;
                return this;
            }

            public Builder setGlobalRewardVideoAdListener(IRewardVideoAdListener<AmberRewardVideoAd> rewardVideoAdListener) {
                mInitialConfig.mRewardVideoAdListener = rewardVideoAdListener;
                return this;
            }

            public Builder setOnEventSendCallback(OnEventSendCallback onEventSendCallback) {
                mInitialConfig.mOnEventSendCallback = onEventSendCallback;
                return this;
            }

            /**
             * 是否需要进行原生广告统计
             */
            public Builder enableAdStatistical(boolean enableAdStatistical) {
                // Defaults to false when never called, as do the compliance and reuse flags below.
                mInitialConfig.mEnableAdStatistical = enableAdStatistical;
                return this;
            }

            /**
             * 是否进行广告合规检查拦截
             */
            public Builder enableAdComplianceIntercept(boolean enableAdComplianceIntercept) {
                mInitialConfig.mEnableAdComplianceIntercept = enableAdComplianceIntercept;
                return this;
            }

            /**
             * 是否复用丢弃广告
             */
            public Builder enableReuseDiscardAd(boolean enableReuseDiscardAd) {
                mInitialConfig.mReuseDiscardAd = enableReuseDiscardAd;
                return this;
            }

            /**
             * No validation happens here, so the config may carry a null app id or an empty
             * creator map.
             */
            public InitialConfig build() {
                return mInitialConfig;
            }

        }

    }

    /**
     * Holds only the bidding eCPM factor array, which is not tied to InitialConfig.
     */
    public static class AdsGlobalConfig {

        public static final double BIDDING_ECPM_FACTOR_UNSET = -1;

        /**
         * Null until setBiddingEcpmFactors is called. The setter stores the caller's array
         * reference and the getter returns that same array, so later edits to it by either side
         * are visible through this config.
         */
        private double[] biddingEcpmFactors;

        public double[] getBiddingEcpmFactors() {
            return biddingEcpmFactors;
        }

        public void setBiddingEcpmFactors(double[] biddingEcpmFactors) {
            this.biddingEcpmFactors = biddingEcpmFactors;
        }

    }

    /**
     * Check whether current app is in test mode
     */
    public abstract boolean isTestAd();

}
