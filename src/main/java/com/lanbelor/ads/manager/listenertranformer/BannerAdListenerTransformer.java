/*
 * Adapts core banner listener callbacks to a legacy banner listener. Each core event goes to the
 * matching legacy method after the core ad or ad space is cast to the legacy type. A null wrapped
 * listener turns every callback into a no-op. Load failures pass on only the error message string,
 * so nothing else in the AdError reaches the legacy listener.
 */
package com.lanbelor.ads.manager.listenertranformer;

import com.lanbelor.ads.ad.core.IBannerAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.IBannerAdListener;
import com.lanbelor.ads.banner.base.AmberBannerAd;
import com.lanbelor.ads.banner.base.AmberBannerAdListener;
import com.lanbelor.ads.manager.IAmberBannerManager;

class BannerAdListenerTransformer implements IBannerAdListener<IBannerAd> {
    /**
     * Set once in the constructor and may be null; every callback checks it before forwarding.
     */
    private AmberBannerAdListener mBannerAdListener;

    public BannerAdListenerTransformer(AmberBannerAdListener listener) {
        mBannerAdListener = listener;
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        if (mBannerAdListener != null) {
            // The ad space must be an IAmberBannerManager, or the cast throws ClassCastException.
            mBannerAdListener.onBannerAdChainBeginRun((IAmberBannerManager) adSpace);
        }
    }

    @Override
    public void onAdRequest(IBannerAd ad) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdRequest((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IBannerAd ad) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdLoaded((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError adError) {
        if (mBannerAdListener != null) {
            // adError must be non-null here, since its message is read before forwarding.
            mBannerAdListener.onError(adError.getErrorMsg());
        }
    }

    @Override
    public void onAdShow(IBannerAd ad) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onLoggingImpression((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdClick(IBannerAd ad) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdClicked((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdClosed(IBannerAd ad) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdClose((AmberBannerAd) ad);
        }
    }
}
