/*
 * Wraps the SDK's InterstitialAd for the mixer controller. The constructor creates and configures
 * the SDK object through initAd. loadAd reports the request, sets the best known interstitial eCPM
 * for the placement and starts the SDK load. The first load callback becomes either a success,
 * after the price is pushed to the owning TenomController and its bidding listeners, or a failure.
 * After loading, readiness comes from the SDK, and showing, display, click and dismiss events go
 * to the interaction and tracking listeners.
 */
package com.lanbelor.ads.admixer.interstitial;

import android.app.Activity;
import android.content.Context;

import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.admixer.TenomController;
import com.lanbelor.ads.bidding.BiddingForAdx;
import com.lanbelor.ads.ext.IAdExt;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.protocol.OnBiddingListener;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.IAdTrackExt;

public class TenomInterstitialAd extends AmberInterstitialAdImpl implements IAdExt, IAdTrackExt {

    private InterstitialAd mInterstitialAd;

    public TenomInterstitialAd(Context context, IAdController adController) {
        super(context, adController);
        initAd();
    }

    @Override
    protected void initAd() {
        mInterstitialAd = new InterstitialAd(getAppContext(), getSdkPlacementId());
        mInterstitialAd.setRequestMode(2);
        mInterstitialAd.setBannerNeedPrepareView(false);
        mInterstitialAd.setInterstitialAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded() {
                // Only the first of loaded or failed is reported; hasCallback drops any later load
                // callback.
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                // No view is attached for interstitials; isAdLoad reads readiness from the SDK
                // object instead.
                onBiddingSuccess();
                mLoadListener.onAdLoadSuccess(TenomInterstitialAd.this);
            }

            @Override
            public void onAdLoadFailed(int errorCode) {
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                mLoadListener.onAdLoadFailure(TenomInterstitialAd.this, AdError.create(TenomInterstitialAd.this, errorCode, String.valueOf(errorCode)));
            }

            @Override
            public void onAdClicked() {
                mInteractionListener.onAdClick(TenomInterstitialAd.this);
                mAdTrackListener.onAdClick(TenomInterstitialAd.this);
            }

            @Override
            public void onAdDisplayed() {
                // Display counts both as the show event and as the tracked impression.
                mInteractionListener.onAdShow(TenomInterstitialAd.this);
                mAdTrackListener.onAdImpression(TenomInterstitialAd.this);
            }

            @Override
            public void onAdDismissed() {
                mInteractionListener.onAdClosed(TenomInterstitialAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        mLoadListener.onAdRequest(this);
        // Type id 3 is the value AdMobController maps to interstitials, so the best eCPM is looked
        // up for this placement as an interstitial.
        mInterstitialAd.setPrefabEcpm(BiddingForAdx.getInstance().getBestEcpm(getAmberPlacementId(), 3));
        mInterstitialAd.loadAd();
    }

    @Override
    public boolean isAdLoad() {
        // Answers from the SDK's own readiness flag, not from whether a load callback has arrived.
        return mInterstitialAd.isReady();
    }

    @Override
    protected void realShowAd(Activity activity) {
        mInterstitialAd.showAd();
    }

    @Override
    protected void destroyAd() {
        notifyAdDestroy();
    }

    /**
     * Pushes the SDK price to this ad and to the owner, which must be a TenomController, then
     * calls each non-null bidding listener with the owner.
     */
    private void onBiddingSuccess() {
        setEcpm(mInterstitialAd.getPrice());
        TenomController ownerController = (TenomController) mOwnerController;
        ownerController.setEcpm(mInterstitialAd.getPrice());
        ownerController.setBiddingParams(TenomInterstitialAd.this);
        for (OnBiddingListener listener : ownerController.getOnBiddingListener()) {
            if (listener != null) {
                listener.onSuccess(ownerController);
            }
        }
    }

    @Override
    public void preload() {
        if (mInterstitialAd != null) {
            mInterstitialAd.prepareLoad();
        }
    }

    @Override
    public AdTrackListenerImpl getAdTrackListenerImpl() {
        return mAdTrackListener;
    }
}
