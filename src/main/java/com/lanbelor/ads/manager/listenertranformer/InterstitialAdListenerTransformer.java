/*
 * Adapts core interstitial listener callbacks to a legacy interstitial listener and casts the core
 * ad to AmberInterstitialAd. Each event is renamed on the way: load success becomes onAdLoaded,
 * show becomes onLoggingImpression and closed becomes onAdClose. A null listener makes every
 * callback a no-op.
 */
package com.lanbelor.ads.manager.listenertranformer;

import com.lanbelor.ads.ad.core.IInterstitialAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.IInterstitialAdListener;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;

class InterstitialAdListenerTransformer implements IInterstitialAdListener<IInterstitialAd> {
    private AmberInterstitialAdListener mInterstitialAdListener;

    public InterstitialAdListenerTransformer(AmberInterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    @Override
    public void onAdRequest(IInterstitialAd ad) {
        if (mInterstitialAdListener != null) {
            // Throws ClassCastException if the core ad is not an AmberInterstitialAd. The null
            // check guards only the listener, so a null ad casts without error and is passed on.
            mInterstitialAdListener.onAdRequest((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IInterstitialAd ad) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onAdLoaded((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError adError) {
        if (mInterstitialAdListener != null) {
            // Only the error's message text reaches the legacy listener, and adError must be
            // non-null.
            mInterstitialAdListener.onError(adError.getErrorMsg());
        }
    }

    @Override
    public void onAdShow(IInterstitialAd ad) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onLoggingImpression((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onAdClick(IInterstitialAd ad) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onAdClicked((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onAdClosed(IInterstitialAd ad) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onAdClose((AmberInterstitialAd) ad);
        }
    }
}
