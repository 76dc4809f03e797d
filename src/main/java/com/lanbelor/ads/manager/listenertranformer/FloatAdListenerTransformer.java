/*
 * Forwards core float ad events to a legacy float listener unchanged. Unlike the other adapters in
 * this package, it passes the IFloatAd and the full AdError straight through without casts, so the
 * legacy listener's methods take the core types. A null listener makes each callback a no-op.
 */
package com.lanbelor.ads.manager.listenertranformer;

import com.lanbelor.ads.ad.core.IFloatAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.IFloatAdListener;
import com.lanbelor.ads.float_.base.AmberFloatAdListener;

public class FloatAdListenerTransformer implements IFloatAdListener<IFloatAd> {
    private AmberFloatAdListener mListener;

    public FloatAdListenerTransformer(AmberFloatAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdRequest(IFloatAd ad) {
        if (mListener != null) {
            mListener.onAdRequest(ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IFloatAd ad) {
        if (mListener != null) {
            mListener.onAdLoadSuccess(ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError adError) {
        if (mListener != null) {
            // The whole AdError is passed on, so a null error is forwarded as is rather than
            // dereferenced.
            mListener.onAdLoadFailure(adError);
        }
    }

    @Override
    public void onAdShow(IFloatAd ad) {
        if (mListener != null) {
            mListener.onAdShow(ad);
        }
    }

    @Override
    public void onAdClick(IFloatAd ad) {
        if (mListener != null) {
            mListener.onAdClick(ad);
        }
    }

    @Override
    public void onAdClosed(IFloatAd ad) {
        if (mListener != null) {
            mListener.onAdClosed(ad);
        }
    }
}
