/*
 * Wraps the SDK's VideoCardAd as a video ad that fills a banner slot. initAd, run from the
 * constructor, creates the card with a playback listener and then sets its display options. Only
 * learn-more taps and impressions are forwarded. loadAd reports the request, sets the best known
 * eCPM for the placement and passes a new load listener. The first result from that listener
 * becomes either a success, after the price is pushed to the owning TenomController, or a failure.
 */
package com.lanbelor.ads.admixer.banner;

import android.content.Context;
import android.view.View;

import com.sdk.api.VideoCardAd;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.admixer.TenomController;
import com.lanbelor.ads.banner.base.AmberBannerAdImpl;
import com.lanbelor.ads.bidding.BiddingForAdx;
import com.lanbelor.ads.protocol.OnBiddingListener;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.IAdTrackExt;

public class TenomBannerVideoAd extends AmberBannerAdImpl implements IAdTrackExt {

    private VideoCardAd mVideoCardAd;

    public TenomBannerVideoAd(Context context, IAdController adController) {
        super(context, adController);
        initAd();
    }

    @Override
    protected void initAd() {
        mVideoCardAd = new VideoCardAd(getAppContext(), getSdkPlacementId(), new VideoCardAd.BrandVideoCardAdListener() {
            @Override
            public void onReplay() {

            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onLearnMore(String url) {
                // A learn-more tap is the only playback event counted as a click.
                mInteractionListener.onAdClick(TenomBannerVideoAd.this);
                mAdTrackListener.onAdClick(TenomBannerVideoAd.this);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onImpression() {
                mAdTrackListener.onAdImpression(TenomBannerVideoAd.this);
            }

            @Override
            public void onKeyPercentProgress(float percent) {

            }
        });
        // The options are set right after the card is constructed, before any loadAd call can run.
        mVideoCardAd.setRequestMode(2);
        mVideoCardAd.setHorizontalVideoForbidden(false);
        mVideoCardAd.setShowLearnMoreButton(true);
        mVideoCardAd.setShowSkipButton(false);
        mVideoCardAd.setVideoScaleType(1);
    }

    @Override
    public void loadAd() {
        mLoadListener.onAdRequest(this);
        mVideoCardAd.setPrefabEcpm(BiddingForAdx.getInstance().getBestEcpm(getAmberPlacementId(), 2));
        // The first of onLoadSuccess or onFailed to arrive is reported, and hasCallback drops any
        // later one.
        mVideoCardAd.load(new VideoCardAd.VideoCardAdLoadListener() {

            @Override
            public void onLoadSuccess(View view, int width, int height) {
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                setAdView(view);
                // Bidding runs before the success callback, so the price is already recorded on
                // this ad and its owner when load success is reported.
                onBiddingSuccess();
                mLoadListener.onAdLoadSuccess(TenomBannerVideoAd.this);
            }

            @Override
            public void onFailed(int errorCode) {
                if (hasCallback) {
                    return;
                }
                hasCallback = true;
                // The numeric SDK code is used both as the error code and, as text, as the
                // message; for example, code 3 gives the message "3".
                mLoadListener.onAdLoadFailure(TenomBannerVideoAd.this, AdError.create(TenomBannerVideoAd.this, errorCode, String.valueOf(errorCode)));
            }
        });
    }

    @Override
    protected void destroyAd() {
        mVideoCardAd.destroy();
        notifyAdDestroy();
    }

    /**
     * Works the same way for the card as for the banner: its price goes to this ad and to the
     * owner, which must be a TenomController, and then each non-null bidding listener is called.
     */
    private void onBiddingSuccess() {
        setEcpm(mVideoCardAd.getPrice());
        TenomController ownerController = (TenomController) mOwnerController;
        ownerController.setEcpm(mVideoCardAd.getPrice());
        ownerController.setBiddingParams(TenomBannerVideoAd.this);
        for (OnBiddingListener listener : ownerController.getOnBiddingListener()) {
            if (listener != null) {
                listener.onSuccess(ownerController);
            }
        }
    }

    @Override
    public AdTrackListenerImpl getAdTrackListenerImpl() {
        return mAdTrackListener;
    }
}
