package com.lanbelor.ads.facebook.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.util.FacebookUtil;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.IAdTrackExt;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.value.EcpmUtil;
import com.lanbelor.ads.value.v3.UAC3EventManager;

/**
 * Interstitial backed by the Facebook SDK, set up once in the constructor and loaded through the
 * shared load-config builder, with or without a bid.
 */
public class FacebookInterstitialAd extends AmberInterstitialAdImpl implements InterstitialAdListener, IAdTrackExt {

    private final InterstitialAd mInterstitialAd;
    private final InterstitialAd.InterstitialAdLoadConfigBuilder mAdLoadConfigBuilder;

    public FacebookInterstitialAd(Context context, IAdController ownerController) {
        this(context, ownerController, null);
    }

    public FacebookInterstitialAd(Context context, IAdController ownerController, String biddingResponsePlacementId) {
        super(context, ownerController);
        mInterstitialAd = new InterstitialAd(getAppContext(), FacebookUtil.selectRequestSdkPlacementId(
                mSdkPlacementId, biddingResponsePlacementId, mSdkTestPlacementId));
        mAdLoadConfigBuilder = mInterstitialAd.buildLoadAdConfig().withAdListener(this);
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v("FacebookInterstitialAd initAd placementId = " + mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        loadAd("");
    }

    public void loadAdWithBid(String bid) {
        loadAd(bid);
    }

    private void loadAd(String bid) {
        if (!TextUtils.isEmpty(bid)) {
            mAdLoadConfigBuilder.withBid(bid);
        }
        mLoadListener.onAdRequest(this);
        BiddingAnalysis.INSTANCE.onBidWin(this);
        mInterstitialAd.loadAd(mAdLoadConfigBuilder.build());
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    public boolean isAdLoad() {
        return mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
    }

    @Override
    protected void realShowAd(Activity activity) {
        mInterstitialAd.show();
    }

    @Override
    protected void destroyAd() {
        mInterstitialAd.destroy();
        notifyAdDestroy();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (!hasCallback) {
            hasCallback = true;
            mLoadListener.onAdLoadSuccess(this);
            mAdTrackListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if (!hasCallback) {
            hasCallback = true;
            mLoadListener.onAdLoadFailure(this, com.lanbelor.ads.ad.error.AdError.create(this,
                    error.getErrorCode(), error.getErrorMessage()));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        mInteractionListener.onAdClick(this);
        mAdTrackListener.onAdClick(this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        mInteractionListener.onAdShow(this);
        mAdTrackListener.onAdImpression(this);
        EcpmUtil.trySendUserAdValue(this);
        UAC3EventManager.getInstance().tryAddAdImpressionInfo(this);
        BiddingAnalysis.INSTANCE.onBidOneShown(this);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        mInteractionListener.onAdClosed(this);
    }

    @Override
    public AdTrackListenerImpl getAdTrackListenerImpl() {
        return mAdTrackListener;
    }
}
