package com.lanbelor.ads.unity.bidding.interstitial;

import android.app.Activity;
import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.IAdTrackExt;
import com.lanbelor.ads.unity.bidding.UnityBiddingController;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AmberAdLog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.UUID;

/**
 * Unity Ads interstitial for header bidding. The load carries the bid markup, and one object id
 * ties the load and the show together.
 */
public class UnityBiddingInterstitialAd extends AmberInterstitialAdImpl implements IAdTrackExt {

    private static final String TAG = "UnityInterstitialAd";
    /**
     * A new id for each instance. The same value goes into both the load options and the show
     * options, so the show refers to this exact bid load.
     */
    String mObjectId = UUID.randomUUID().toString();
    private String mMarkup;

    public UnityBiddingInterstitialAd(Context context, IAdController ownerController, String adm) {
        super(context, ownerController);
        // initAd runs before mMarkup is assigned, so it must not depend on the markup.
        initAd();
        mMarkup = adm;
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

        UnityAdsLoadOptions unityAdsLoadOptions = new UnityAdsLoadOptions();
        unityAdsLoadOptions.setAdMarkup(mMarkup);
        unityAdsLoadOptions.setObjectId(mObjectId);
        UnityAds.load(mSdkPlacementId, unityAdsLoadOptions, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // hasCallback lets only the first load result reach mLoadListener. Any later
                // success or failure for this instance is dropped.
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(UnityBiddingInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(UnityBiddingInterstitialAd.this, AdError.create(UnityBiddingInterstitialAd.this, message));
                }
            }
        });
    }

    @Override
    public boolean isAdLoad() {
        // The SDK is asked by placement id only; the object id plays no part in this check.
        return UnityAds.isReady(mSdkPlacementId);
    }

    @Override
    public void realShowAd(Activity activity) {
        // The ad is shown on the currently resumed activity, and the activity argument is not
        // used. If no activity is resumed, showing fails at once with an error.
        Activity resumingActivity = ActivityLifeAware.INSTANCE.getResumingActivity();
        if (resumingActivity != null) {
            UnityAdsShowOptions unityAdsShowOptions = new UnityAdsShowOptions();
            unityAdsShowOptions.setObjectId(mObjectId);
            UnityAds.show(resumingActivity, mSdkPlacementId, unityAdsShowOptions, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    mInteractionListener.onAdFailedToShow(UnityBiddingInterstitialAd.this, AdError.create(UnityBiddingInterstitialAd.this, placementId + " " + message));
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    mInteractionListener.onAdShow(UnityBiddingInterstitialAd.this);
                    ((UnityBiddingController) mOwnerController).notifyWinAndDisplay();
                    mAdTrackListener.onAdImpression(UnityBiddingInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    mInteractionListener.onAdClick(UnityBiddingInterstitialAd.this);
                    mAdTrackListener.onAdClick(UnityBiddingInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    // Every completion state, including a skipped one, is reported as closed.
                    mInteractionListener.onAdClosed(UnityBiddingInterstitialAd.this);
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

    @Override
    public AdTrackListenerImpl getAdTrackListenerImpl() {
        return mAdTrackListener;
    }
}
