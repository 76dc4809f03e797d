package com.lanbelor.ads.banner.avazu;

import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.avazusdk.banner.AdSize;
import com.lanbelor.ads.avazusdk.banner.AdView;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.banner.base.AmberBannerAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;

public class AvazuBannerAd extends AmberBannerAdImpl {
  private final String TAG = AvazuBannerAd.class.getSimpleName();

  private AdView adView;

  protected AvazuBannerAd(Context context, IAdController adController) {
    super(context, adController);
    initAd();
  }

  @Override
  protected void initAd() {
    AmberAdLog.v(TAG + "initAd==>AmberAppId " + mAmberAppId + " AmberAdUnitId " + mAmberPlacementId + " SdkAppId " + mSdkAppId + " SdkPlacementId " + mSdkPlacementId);
    AdSize targetSize;

    switch (bannerSize) {
      case 1003:
        targetSize = AdSize.BANNER_HEIGHT_250;
        break;
      case 1001:
        targetSize = AdSize.BANNER_HEIGHT_50;
        break;
      default:
        targetSize = AdSize.BANNER_HEIGHT_50;
        break;
    }

    if (adView != null) {
      adView.destroy();
      adView = null;
    }

    adView = new AdView(getAppContext(), mSdkAppId, mSdkPlacementId, targetSize);
    adView.setAdListener(new AdListener() {
      public void onAdRequest(Ad ad) {
        mLoadListener.onAdRequest(AvazuBannerAd.this);
      }

      public void onAdLoadSuccess(Ad ad) {
        if (!hasCallback) {
          hasCallback = true;
          setAdView(adView);
          mLoadListener.onAdLoadSuccess(AvazuBannerAd.this);
        }
      }

      public void onAdLoadFailure(Ad ad, AdError adError) {
        if (!hasCallback) {
          hasCallback = true;
          mLoadListener.onAdLoadFailure(AvazuBannerAd.this, com.lanbelor.ads.ad.error.AdError.create(AvazuBannerAd.this, adError.getErrorCode(), adError.getErrorMessage()));
        }
      }

      public void onAdClicked(Ad ad) {
        mInteractionListener.onAdClick(AvazuBannerAd.this);
      }

      public void onAdShow(Ad ad) {

      }

      public void onAdClose(Ad ad) {

      }
    });
  }

  @Override
  protected void loadAd() {
    AmberAdLog.v(TAG + " loadAd");
    adView.loadAd();
  }

  @Override
  protected void destroyAd() {
    if (adView != null) {
      adView.destroy();
    }

    this.notifyAdDestroy();
  }
}
