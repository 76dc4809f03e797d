/*
 * Wraps the SDK's BannerView as a banner ad for the mixer controller. The constructor runs initAd,
 * so loadAd, preload and destroyAd always act on a view that exists. loadAd reports the request,
 * gives the view the best known eCPM for this placement and starts the load. The first load result
 * becomes either a success, after the price is pushed to the owning TenomController and its
 * bidding listeners, or a failure. Clicks and impressions go to the interaction and tracking
 * listeners.
 */
package com.lanbelor.ads.admixer.banner;

import android.content.Context;

import com.sdk.api.BannerView;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.admixer.TenomController;
import com.lanbelor.ads.banner.base.AmberBannerAdImpl;
import com.lanbelor.ads.bidding.BiddingForAdx;
import com.lanbelor.ads.ext.IAdExt;
import com.lanbelor.ads.protocol.OnBiddingListener;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.IAdTrackExt;

public class TenomBannerAd extends AmberBannerAdImpl implements IAdExt, IAdTrackExt {

    private BannerView mBannerView;

    public TenomBannerAd(Context context, IAdController adController) {
        super(context, adController);
        initAd();
    }

    @Override
    protected void initAd() {
        mBannerView = new BannerView(getAppContext());
        mBannerView.setRequestMode(2);
        mBannerView.setNeedPrepareView(false);
        mBannerView.setPosId(getSdkPlacementId());
        mBannerView.setBannerAdListener(new BannerView.BannerListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView, int count) {
                // hasCallback makes the first load result final: once loaded or failed has been
                // reported, any later load callback is dropped, so the load listener hears at most
                // one outcome.
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                // The view is set before bidding and success are reported, so it is already in
                // place when the success listeners run.
                setAdView(bannerView);
                onBiddingSuccess();
                mLoadListener.onAdLoadSuccess(TenomBannerAd.this);
            }

            @Override
            public void onBannerPrepared(BannerView bannerView) {

            }

            @Override
            public void onBannerFailed(BannerView bannerView, int errorCode) {
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                mLoadListener.onAdLoadFailure(TenomBannerAd.this, AdError.create(TenomBannerAd.this, errorCode, String.valueOf(errorCode)));
            }

            @Override
            public void onBannerClicked(BannerView bannerView) {
                mInteractionListener.onAdClick(TenomBannerAd.this);
                mAdTrackListener.onAdClick(TenomBannerAd.this);
            }

            @Override
            public void onBannerImpression(BannerView bannerView) {
                mAdTrackListener.onAdImpression(TenomBannerAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        mLoadListener.onAdRequest(this);
        // The second argument, 2, is the type id that AdMobController maps to banner ads. The best
        // eCPM for this placement is handed to the view before loadAd, so the request carries it.
        mBannerView.setPrefabEcpm(BiddingForAdx.getInstance().getBestEcpm(getAmberPlacementId(), 2));
        mBannerView.loadAd();
    }

    @Override
    protected void destroyAd() {
        mBannerView.destroy();
        notifyAdDestroy();
    }

    /**
     * Copies the view's price onto this ad and onto the owner, then calls each non-null bidding
     * listener with the owner. The owner must be a TenomController, or the cast throws.
     */
    private void onBiddingSuccess() {
        setEcpm(mBannerView.getPrice());
        TenomController ownerController = (TenomController) mOwnerController;
        ownerController.setEcpm(mBannerView.getPrice());
        ownerController.setBiddingParams(TenomBannerAd.this);
        for (OnBiddingListener listener : ownerController.getOnBiddingListener()) {
            if (listener != null) {
                listener.onSuccess(ownerController);
            }
        }
    }

    @Override
    public void preload() {
        mBannerView.prepareLoad();
    }

    @Override
    public AdTrackListenerImpl getAdTrackListenerImpl() {
        return mAdTrackListener;
    }
}
