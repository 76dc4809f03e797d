/*
 * Adapts core reward video listener callbacks to a legacy reward video listener and casts each
 * core ad to AmberRewardVideoAd. Besides request, load, failure, click and close, it forwards the
 * video lifecycle: started, completed and rewarded each go to the legacy method of matching
 * meaning. Nothing is buffered or reordered, so the legacy listener sees events in the order the
 * core side fires them. A null listener makes every callback a no-op.
 */
package com.lanbelor.ads.manager.listenertranformer;

import com.lanbelor.ads.ad.core.IRewardVideoAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.IRewardVideoAdListener;
import com.lanbelor.ads.video.base.AmberRewardVideoAd;
import com.lanbelor.ads.video.base.AmberRewardVideoAdListener;

class RewardVideAdListenerTransformer implements IRewardVideoAdListener<IRewardVideoAd> {
    private AmberRewardVideoAdListener mRewardAdListener;

    public RewardVideAdListenerTransformer(AmberRewardVideoAdListener listener) {
        mRewardAdListener = listener;
    }

    @Override
    public void onAdRequest(IRewardVideoAd ad) {
        if (mRewardAdListener != null) {
            mRewardAdListener.onAdRequest((AmberRewardVideoAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IRewardVideoAd ad) {
        if (mRewardAdListener != null) {
            mRewardAdListener.onAdLoaded((AmberRewardVideoAd) ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError adError) {
        if (mRewardAdListener != null) {
            // Only the error message is forwarded, and adError must be non-null.
            mRewardAdListener.onError(adError.getErrorMsg());
        }
    }

    @Override
    public void onRewardVideoStarted(IRewardVideoAd ad) {
        if (mRewardAdListener != null) {
            mRewardAdListener.onVideoStarted((AmberRewardVideoAd) ad);
        }
    }

    @Override
    public void onRewardVideoCompleted(IRewardVideoAd ad) {
        if (mRewardAdListener != null) {
            mRewardAdListener.onVideoCompleted((AmberRewardVideoAd) ad);
        }
    }

    @Override
    public void onRewarded(IRewardVideoAd ad) {
        if (mRewardAdListener != null) {
            // Forwarded separately from onRewardVideoCompleted, so the legacy listener learns of
            // the reward only when the core side reports it.
            mRewardAdListener.onRewarded((AmberRewardVideoAd) ad);
        }
    }

    @Override
    public void onAdClick(IRewardVideoAd ad) {
        if (mRewardAdListener != null) {
            mRewardAdListener.onAdClicked((AmberRewardVideoAd) ad);
        }
    }

    @Override
    public void onAdClosed(IRewardVideoAd ad) {
        if (mRewardAdListener != null) {
            mRewardAdListener.onAdClose((AmberRewardVideoAd) ad);
        }
    }
}
