/*
 * Presents whichever ad the multi controller last reported (native, banner or interstitial) as one
 * IMultiAd. It loads nothing itself: initAd and loadAd are empty, and the inner ad arrives through
 * setInnerAd. Each query checks the inner ad's runtime type. Platform id and name delegate to it,
 * views come from native or banner, refresh calls reach only native, and destroy forwards when it
 * holds resources.
 */
package com.lanbelor.ads.multinative.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.ad.IAdAnalytics;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.MultiAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.IMultiAd;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.options.MultiAdOptions;
import com.lanbelor.ads.analytics.IAdAnalyticsEventSender;
import com.lanbelor.ads.banner.base.AmberBannerAd;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.common.AdTypeNameGetter;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.natived.base.AmberNativeAd;

/**
 * Multi
 */
public class AmberMultiNativeAd extends AbstractAd implements IMultiAd, IAdAnalytics {

    /**
     * The cast relies on the superclass constructor having set mAdConfig to a MultiAdConfig; the
     * banner size below is read once from it at construction.
     */
    protected MultiAdConfig mMultiAdConfig = (MultiAdConfig) mAdConfig;
    private IAd mInnerAd;
    private int mBannerSize = mMultiAdConfig.bannerSize;

    public AmberMultiNativeAd(Context appContext, IAdController controller) {
        super(appContext, controller);
    }

    public MultiAdOptions getMultiAdOptions() {
        return (MultiAdOptions) getAdConfig().adOptions;
    }

    @Override
    public int getAdPlatformId() {
        // 0 is reported while no inner ad has been set.
        return mInnerAd == null ? 0 : mInnerAd.getAdPlatformId();
    }

    @Override
    public String getAdPlatformName() {
        // The name joins the type name for 5, "_", and the inner ad's platform name, or the name
        // for platform 0 when there is no inner ad.
        return AdTypeNameGetter.getTypeName(5)
                + "_" + (mInnerAd == null ? AdPlatformNameGetter.getPlatformName(0) : mInnerAd.getAdPlatformName());
    }

    @Override
    protected void initAd() {

    }

    @Override
    protected void loadAd() {
        // Do nothing
    }

    public boolean isNative() {
        return mInnerAd instanceof AmberNativeAd;
    }

    public boolean isBanner() {
        return mInnerAd instanceof AmberBannerAd;
    }

    public boolean isInterstitial() {
        return mInnerAd instanceof AmberInterstitialAd;
    }

    public boolean isCombine() {
        // Always false, so isEmpty is true exactly when the inner ad is null or of none of the
        // three types.
        return false;
    }

    public AmberNativeAd getAmberNativeAd() {
        return isNative() ? (AmberNativeAd) mInnerAd : null;
    }

    public AmberBannerAd getAmberBannerAd() {
        return isBanner() ? (AmberBannerAd) mInnerAd : null;
    }

    public AmberInterstitialAd getAmberInterstitialAd() {
        return isInterstitial() ? (AmberInterstitialAd) mInnerAd : null;
    }

    protected void setInnerAd(IAd innerAd) {
        this.mInnerAd = innerAd;
    }

    public IAd getInnerAd() {
        return mInnerAd;
    }

    public boolean isEmpty() {
        return !(isNative()) && !(isBanner()) && !(isInterstitial()) && !(isCombine());
    }

    @Override
    public View getAdView(ViewGroup parent) {
        if(isNative()) {
            return getAmberNativeAd().getAdView(parent);
        } else if(isBanner()) {
            return getAmberBannerAd().getAdView(parent);
        }
        // An interstitial or missing inner ad has no view here.
        return null;
    }

    @Override
    public void startRefresh() {
        if(isNative()) {
            getAmberNativeAd().startRefresh();
        }
    }

    @Override
    public void startRefresh(long refreshTime) {
        if(isNative()) {
            getAmberNativeAd().startRefresh(refreshTime);
        }
    }

    @Override
    public void stopRefresh() {
        if(isNative()) {
            getAmberNativeAd().stopRefresh();
        }
    }

    @Override
    public boolean isRefreshAd() {
        // Any non-native inner ad, including none, counts as a refresh ad.
        return !isNative() || getAmberNativeAd().isRefreshAd();
    }

    @Override
    protected void destroyAd() {
        // instanceof is false for null, so with no inner ad only the destroy notice is sent.
        if((mInnerAd instanceof IResourceReference)) {
            ((IResourceReference)mInnerAd).destroy();
        }
        notifyAdDestroy();
    }

    @Override
    public int getBannerSize() {
        return mBannerSize;
    }

    public void setUniqueId(String id) {
        mUniqueId = id;
    }

    @Override
    public IAdAnalyticsEventSender getAnalyticsAdapter() {
        // Requires the inner ad to implement IAdAnalytics.
        return ((IAdAnalytics) mInnerAd).getAnalyticsAdapter();
    }
}
