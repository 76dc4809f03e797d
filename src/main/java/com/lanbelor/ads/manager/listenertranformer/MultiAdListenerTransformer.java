/*
 * Adapts core multi-ad listener callbacks to a legacy multi native listener. Core ads are cast to
 * AmberMultiNativeAd and the ad space to IAmberMultiNativeManager before forwarding. A failure
 * goes to onAdFailed with only the error message, and a show goes to onAdImpression. Every
 * callback is skipped when the wrapped listener is null.
 */
package com.lanbelor.ads.manager.listenertranformer;

import com.lanbelor.ads.ad.core.IMultiAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.IMultiAdListener;
import com.lanbelor.ads.manager.IAmberMultiNativeManager;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAdListener;

class MultiAdListenerTransformer implements IMultiAdListener<IMultiAd> {
    private AmberMultiNativeAdListener mMultiAdListener;

    public MultiAdListenerTransformer(AmberMultiNativeAdListener listener) {
        mMultiAdListener = listener;
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        if (mMultiAdListener != null) {
            // Reports the start of an ad chain run for the space; the cast requires the space to
            // be a multi native manager.
            mMultiAdListener.onMultiNativeAdChainBeginRun((IAmberMultiNativeManager) adSpace);
        }
    }

    @Override
    public void onAdRequest(IMultiAd ad) {
        if (mMultiAdListener != null) {
            mMultiAdListener.onAdRequest((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IMultiAd ad) {
        if (mMultiAdListener != null) {
            mMultiAdListener.onAdLoaded((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError adError) {
        if (mMultiAdListener != null) {
            // adError must be non-null, since its message is read before the call.
            mMultiAdListener.onAdFailed(adError.getErrorMsg());
        }
    }

    @Override
    public void onAdShow(IMultiAd ad) {
        if (mMultiAdListener != null) {
            mMultiAdListener.onAdImpression((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdClick(IMultiAd ad) {
        if (mMultiAdListener != null) {
            mMultiAdListener.onAdClick((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdClosed(IMultiAd ad) {
        if (mMultiAdListener != null) {
            mMultiAdListener.onAdClose((AmberMultiNativeAd) ad);
        }
    }
}
