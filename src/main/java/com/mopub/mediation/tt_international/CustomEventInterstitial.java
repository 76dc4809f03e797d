/*
 * Adapts a TTAdSdk full-screen video ad to the mediation framework's BaseAd contract. load checks
 * the app_id and placement_id extras, initializes the SDK platform creator if needed, and requests
 * the ad with this object as the load listener. onFullScreenVideoAdLoad keeps the ad and attaches
 * this object as its interaction listener. show plays the kept ad in the Activity captured during
 * load, the SDK's show, click and close callbacks are forwarded to the inherited interaction
 * listener, and onInvalidate detaches that listener and drops the ad.
 */
package com.mopub.mediation.tt_international;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.tools.AppUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.tt_international.TTInternationalAdPlatformCreator;

import java.util.Map;

class CustomEventInterstitial extends BaseAd implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private Activity mActivity;
    private String mAdUnitId;
    private TTFullScreenVideoAd mInterstitialAd;
    private TTAdNative mTTAdNative;

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(Activity activity, AdData adData) throws Exception {
        return false;
    }

    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoComplete() {
    }

    private CustomEventInterstitial() {
        // Automatic tracking is turned off here, so impressions and clicks reach the framework
        // only through the onAdShow and onAdVideoBarClick callbacks below.
        setAutomaticImpressionAndClickTracking(false);
    }

    @Override
    protected void load(Context context, AdData adData) throws Exception {
        // Both checks fail at once with INTERNAL_ERROR; an Activity is required because show later
        // presents the video in it.
        if (!isExtrasValid(adData)) {
            this.mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
        } else if (!(context instanceof Activity)) {
            this.mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
        } else {
            Context applicationContext = context.getApplicationContext();
            // The creator registered under key 50021 is cast to the TT type; init runs only when
            // this load finds it not yet initialized.
            TTInternationalAdPlatformCreator creator = (TTInternationalAdPlatformCreator) AmberAdSdk.getInstance().getAdPlatformCreators().get(50021);
            if (!creator.isInit()) {
                creator.init(applicationContext, getAppId(adData), null);
            }
            this.mActivity = (Activity) context;
            this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(applicationContext);
            this.mAdUnitId = getPlacementId(adData);
            // The requested image size is the screen width and height from AppUtil; the result
            // arrives later through onFullScreenVideoAdLoad or onError.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(this.mAdUnitId).setSupportDeepLink(true).setImageAcceptedSize(AppUtil.getPhoneScreenWidth(applicationContext), AppUtil.getPhoneScreenHeight(applicationContext)).setOrientation(1).build();
            this.mTTAdNative.loadFullScreenVideoAd(adSlot, this);
        }
    }

    @Override
    protected void show() {
        Activity activity;
        TTFullScreenVideoAd interstitialAd = this.mInterstitialAd;
        if (interstitialAd == null || (activity = this.mActivity) == null) {
            // Nothing to show: report it as shown and dismissed right away
            if (this.mInteractionListener == null) {
                return;
            }
            this.mInteractionListener.onAdShown();
            this.mInteractionListener.onAdDismissed();
            return;
        }
        interstitialAd.showFullScreenVideoAd(activity);
    }

    @Override
    protected void onInvalidate() {
        // Clearing the SDK listener keeps late callbacks from reaching an adapter that has been
        // invalidated.
        TTFullScreenVideoAd interstitialAd = this.mInterstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setFullScreenVideoAdInteractionListener(null);
            this.mInterstitialAd = null;
        }
    }

    @Override
    protected String getAdNetworkId() {
        String adUnitId = this.mAdUnitId;
        // Returns "" until load has stored the placement id.
        return adUnitId == null ? "" : adUnitId;
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd interstitialAd) {
        interstitialAd.setFullScreenVideoAdInteractionListener(this);
        // The ad is stored before onAdLoaded is reported, so a show started from that callback
        // finds it.
        this.mInterstitialAd = interstitialAd;
        this.mLoadListener.onAdLoaded();
    }

    @Override
    public void onError(int code, String message) {
        // The SDK's code and message are not passed on; every load failure is reported as
        // INTERNAL_ERROR.
        this.mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
    }

    @Override
    public void onAdShow() {
        // Shown and impression are reported together because automatic impression tracking is off.
        this.mInteractionListener.onAdShown();
        this.mInteractionListener.onAdImpression();
    }

    @Override
    public void onAdVideoBarClick() {
        this.mInteractionListener.onAdClicked();
    }

    @Override
    public void onAdClose() {
        this.mInteractionListener.onAdDismissed();
    }

    /**
     * A missing key yields null, which TextUtils.isEmpty treats like an empty value, so both
     * extras must be present and non-empty.
     */
    private static boolean isExtrasValid(AdData adData) {
        Map<String, String> extras = adData.getExtras();
        return !TextUtils.isEmpty(extras.get("app_id")) && !TextUtils.isEmpty(extras.get("placement_id"));
    }

    private static String getAppId(AdData adData) {
        return adData.getExtras().get("app_id");
    }

    private static String getPlacementId(AdData adData) {
        return adData.getExtras().get("placement_id");
    }
}
