/*
 * Shows a TT SDK full-screen video ad as an interstitial inside the framework. The constructor
 * creates a TTAdNative from the SDK's ad manager. loadAd builds a portrait AdSlot for the
 * requested placement and starts an async load, with this object acting as the load listener and,
 * once the ad is loaded, as its interaction listener. Load results go to the inherited
 * mLoadListener, while show, click and close events go to mInteractionListener; the inherited
 * hasCallback flag lets only the first load result through.
 */
package com.lanbelor.ads.tt_international.intertitial;

import android.app.Activity;
import android.content.Context;

import com.renrafen.lib.tools.AppUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.utils.IdUtil;

/**
 * 广告商提供方 : 穿山甲
 */

public class TTInternationalInterstitialAd extends AmberInterstitialAdImpl
        implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
        IResourceReference {

    /**
     * True only between a load success callback and the next loadAd call.
     */
    private boolean mIsAdLoaded = false;
    private TTFullScreenVideoAd mInterstitialAd;
    private TTAdNative mTTAdNative;

    public TTInternationalInterstitialAd(Context mAppContext, IAdController adController) {
        super(mAppContext, adController);
        // initAd calls getAppContext, which relies on the superclass constructor having already
        // run.
        initAd();
    }

    @Override
    protected void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getAppContext());
    }

    @Override
    public void loadAd() {
        // Clearing the flag first makes isAdLoad report false while a new request is in flight.
        mIsAdLoaded = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getRequestSdkPlacementId())
                .setSupportDeepLink(true)
                .setUserID(IdUtil.getDeviceId(getAppContext()))
                .setImageAcceptedSize(AppUtil.getPhoneScreenWidth(getAppContext()), AppUtil.getPhoneScreenHeight(getAppContext()))
                .setOrientation(1)  // 只支持 竖版
                .build();
        // onAdRequest is sent before the SDK call, so the request event precedes its load result.
        mLoadListener.onAdRequest(this);
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
    }

    @Override
    public void realShowAd(Activity activity) {
        // mInterstitialAd is assigned only in onFullScreenVideoAdLoad and cleared by destroyAd, so
        // this must follow a successful load.
        mInterstitialAd.showFullScreenVideoAd(activity);
    }

    @Override
    public boolean isAdLoad() {
        return mIsAdLoaded;
    }

    //---------------------  begin - FullScreenVideoAdListener ---------------//
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // Only the first of success or error is forwarded; any later callback is dropped.
        if (!hasCallback) {
            hasCallback = true;

            // The interaction listener is attached before the ad is stored and announced, so show,
            // click and close events route back to this object.
            ad.setFullScreenVideoAdInteractionListener(this);
            mInterstitialAd = ad;
            mIsAdLoaded = true;

            mLoadListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (!hasCallback) {
            hasCallback = true;
            // The SDK's code and message are wrapped into an AdError with this ad as the source.
            mLoadListener.onAdLoadFailure(this, AdError.create(this, code, message));
        }
    }

    @Override
    public void onFullScreenVideoCached() {

    }

    //---------------------  end - FullScreenVideoAdListener ---------------//

    //---------------------  begin - FullScreenVideoAdInteractionListener ---------------//
    @Override
    public void onAdShow() {
        mInteractionListener.onAdShow(this);
    }

    @Override
    public void onAdVideoBarClick() {
        // Only the video bar click is reported as a click; the video-complete and skip events are
        // ignored.
        mInteractionListener.onAdClick(this);
    }

    @Override
    public void onAdClose() {
        mInteractionListener.onAdClosed(this);
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }
    //---------------------  end - FullScreenVideoAdInteractionListener ---------------//

    @Override
    protected void destroyAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        // The destroy notification is sent whether or not an ad was ever loaded.
        notifyAdDestroy();
    }
}
