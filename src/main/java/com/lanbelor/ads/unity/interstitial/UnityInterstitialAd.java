package com.lanbelor.ads.unity.interstitial;

import android.app.Activity;
import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AmberAdLog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

/**
 * Non-bidding Unity Ads interstitial. It loads the placement with default options, without markup
 * or an object id.
 */
public class UnityInterstitialAd extends AmberInterstitialAdImpl {

    private static final String TAG = "UnityInterstitialAd";

    public UnityInterstitialAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v("UnityInterstitialAdinitAd");
        AmberAdLog.i("UnityInterstitialAdplacementId = " + mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v("UnityInterstitialAdloadAd");
        mLoadListener.onAdRequest(this);

        UnityAds.load(mSdkPlacementId, new UnityAdsLoadOptions(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Only the first load result is forwarded; hasCallback blocks any later success or
                // failure.
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(UnityInterstitialAd.this, AdError.create(UnityInterstitialAd.this, message));
                }
            }
        });

    }

    @Override
    public boolean isAdLoad() {
        return UnityAds.isReady(mSdkPlacementId);
    }

    @Override
    public void realShowAd(Activity activity) {
        // The currently resumed activity is used instead of the argument. Without one, showing
        // fails immediately with "RealAd is null.".
        Activity resumingActivity = ActivityLifeAware.INSTANCE.getResumingActivity();
        if (resumingActivity != null) {
            // No show options are passed here. Only the interaction listener is told of show,
            // click and close; nothing is sent to a track listener.
            UnityAds.show(resumingActivity, mSdkPlacementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    AmberAdLog.v("UnityInterstitialAdonUnityAdsShowFailure：" + placementId + " " + message);
                    mInteractionListener.onAdFailedToShow(UnityInterstitialAd.this, AdError.create(UnityInterstitialAd.this, placementId + " " + message));
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    AmberAdLog.v("UnityInterstitialAdonUnityAdsShowStart：" + placementId);
                    mInteractionListener.onAdShow(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    AmberAdLog.v("UnityInterstitialAdonUnityAdsShowClick：" + placementId);
                    mInteractionListener.onAdClick(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    AmberAdLog.v("UnityInterstitialAdonUnityAdsShowComplete：" + placementId);
                    // Every completion state maps to onAdClosed.
                    mInteractionListener.onAdClosed(UnityInterstitialAd.this);
                }
            });
        } else {
            mInteractionListener.onAdFailedToShow(this, AdError.create(this, "RealAd is null."));
        }

    }

    @Override
    protected void destroyAd() {
        notifyAdDestroy();
    }

}
