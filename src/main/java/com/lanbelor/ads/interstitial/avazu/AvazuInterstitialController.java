package com.lanbelor.ads.interstitial.avazu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialAd;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.base.AbsInterstitialController;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.NetUtil;

/**
 * Interstitials of the in-house (avazu) SDK, like AvazuNativeController for natives.
 */
public class AvazuInterstitialController extends AbsInterstitialController {

    public AvazuInterstitialController(Context context, InterstitialAdConfig config) throws AdException {
        super(context, config);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("avazu interstitial placementId is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
            return;
        }
        if (!NetUtil.hasNetWork(getAppContext())) {
            AmberAdLog.w("the network is unavailable");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "the network is unavailable"));
            return;
        }
        new AvazuInterstitialAd(mOriginContext, this).loadAd();
    }

    static class AvazuInterstitialAd extends AmberInterstitialAdImpl {
        private InterstitialAd mInterstitialAd;

        AvazuInterstitialAd(Context context, IAdController controller) {
            super(context, controller);
            initAd();
        }

        @Override
        protected void initAd() {
            mInterstitialAd = new InterstitialAd(getAppContext(), mSdkAppId, mSdkPlacementId);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdRequest(Ad ad) {
                    mLoadListener.onAdRequest(AvazuInterstitialAd.this);
                }

                @Override
                public void onAdLoadSuccess(Ad ad) {
                    mLoadListener.onAdLoadSuccess(AvazuInterstitialAd.this);
                }

                @Override
                public void onAdLoadFailure(Ad ad, com.lanbelor.ads.avazusdk.base.AdError error) {
                    mLoadListener.onAdLoadFailure(AvazuInterstitialAd.this,
                            AdError.create(AvazuInterstitialAd.this, error.getErrorCode(), error.getErrorMessage()));
                }

                @Override
                public void onAdClicked(Ad ad) {
                    mInteractionListener.onAdClick(AvazuInterstitialAd.this);
                }

                @Override
                public void onAdShow(Ad ad) {
                    mInteractionListener.onAdShow(AvazuInterstitialAd.this);
                }

                @Override
                public void onAdClose(Ad ad) {
                    mInteractionListener.onAdClosed(AvazuInterstitialAd.this);
                }
            });
        }

        @Override
        protected void loadAd() {
            mInterstitialAd.loadAd();
        }

        @Override
        public boolean isAdLoad() {
            return mInterstitialAd != null && mInterstitialAd.isLoaded();
        }

        @Override
        protected void realShowAd(Activity activity) {
            mInterstitialAd.show();
        }

        @Override
        protected void destroyAd() {
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
            }
            notifyAdDestroy();
        }
    }
}
