/*
 * Adapts core native listener callbacks to a legacy native event listener whose methods all carry
 * a Native prefix. Each core ad is cast to AmberNativeAd and the ad space to IAmberNativeManager.
 * Chain start, request, load, failure, impression and click are forwarded, and for a failure the
 * legacy side gets only the message. A null listener makes each callback a no-op.
 */
package com.lanbelor.ads.manager.listenertranformer;

import com.lanbelor.ads.ad.core.INativeAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.INativeAdListener;
import com.lanbelor.ads.manager.IAmberNativeManager;
import com.lanbelor.ads.natived.base.AmberNativeAd;
import com.lanbelor.ads.natived.base.AmberNativeEventListener;

class NativeAdListenerTransformer implements INativeAdListener<INativeAd> {

    /**
     * Assigned once by the constructor and may be null.
     */
    private AmberNativeEventListener mNativeAdListener;

    public NativeAdListenerTransformer(AmberNativeEventListener listener) {
        mNativeAdListener = listener;
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdChainBeginRun((IAmberNativeManager) adSpace);
        }
    }

    @Override
    public void onAdRequest(INativeAd ad) {
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdRequest((AmberNativeAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(INativeAd ad) {
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdLoaded((AmberNativeAd) ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError adError) {
        if (mNativeAdListener != null) {
            // Reads the message from adError, so a null adError is not allowed here.
            mNativeAdListener.onNativeAdFailed(adError.getErrorMsg());
        }
    }

    @Override
    public void onAdShow(INativeAd ad) {
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdImpression((AmberNativeAd) ad);
        }
    }

    @Override
    public void onAdClick(INativeAd ad) {
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdClick((AmberNativeAd) ad);
        }
    }
}
