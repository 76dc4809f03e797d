/*
 * Loads AdMixer banner and interstitial ads by choosing an ad class from the config and delegating
 * the load to it, and reports failures through the inherited load listener. The constructor
 * accepts only banner configs with size 1003 and interstitial configs, and throws AdException for
 * anything else. It also implements the bidding extension: it keeps a list of bidding listeners
 * and exposes a copy, tags an ad's track listener with the config id, and ignores win and loss
 * notices.
 */
package com.lanbelor.ads.admixer;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.admixer.banner.TenomBannerAd;
import com.lanbelor.ads.admixer.banner.TenomBannerVideoAd;
import com.lanbelor.ads.admixer.interstitial.TenomInterstitialAd;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.common.AdTypeNameGetter;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.protocol.IBiddingExt;
import com.lanbelor.ads.protocol.OnBiddingListener;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.IAdTrackExt;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.List;

public class TenomController extends BaseAdController implements IBiddingExt {

  private List<OnBiddingListener> mOnBiddingListeners = new ArrayList<>();

  // Supports banner (type 2, size 1003 only) and interstitial (type 3)
  protected TenomController(Context context, BaseAdConfig adConfig) throws AdException {
    super(context, adConfig);
    if (mAdConfig.adTypeId == 2) {
      // The cast assumes a type 2 config is a BannerAdConfig; any other class throws
      // ClassCastException here.
      int bannerSize = ((BannerAdConfig)adConfig).bannerSize;
      if (bannerSize != 1003) {
        throw new AdException(String
            .format("Don't support AdTypeId:%d for %d.", mAdConfig.adTypeId, bannerSize));
      }
    } else if (mAdConfig.adTypeId != 3) {
      throw new AdException(String
          .format("Don't support AdTypeId:%d.", mAdConfig.adTypeId));
    }
  }

  @Override
  public void loadAd() {
    // Fails before looking at the ad type when no placement id is set.
    if (TextUtils.isEmpty(mSdkPlacementId)) {
      AmberAdLog.w(String.format("%s %s placementId is null.",
          AdTypeNameGetter.getTypeName(mAdTypeId), AdPlatformNameGetter.getPlatformName(mAdPlatformId)));
      mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
      return;
    }

    switch (mAdConfig.adTypeId) {
      case 2:
      {
        if (TextUtils.isEmpty(getSdkAppId())) {
          mLoadListener.onAdLoadFailure(this, AdError.create(this, "AppId is null"));
        } else {
          String appId = getSdkAppId();
          // The banner variant comes from the last underscore-separated part of the app id: for
          // example, "abc_video" loads a video banner, while "abc" or "abc_img" loads a plain
          // banner.
          String[] arr = appId.split("_");
          String type = arr[arr.length - 1];
          if ("video".equalsIgnoreCase(type)) {
            new TenomBannerVideoAd(mOriginContext, this).loadAd();
          } else {
            new TenomBannerAd(mOriginContext, this).loadAd();
          }
        }
      }
        break;
      case 3:
      {
        new TenomInterstitialAd(mOriginContext, this).loadAd();
      }
        break;
      // Reports an unsupported type through the load listener instead of throwing.
      default:
      {
        mLoadListener.onAdLoadFailure(this,
            AdError.create(this, String.format("Don't support AdTypeId:%d.", mAdConfig.adTypeId)));
      }
        break;
    }
  }

  /**
   * Win, loss and placement-outcome notices are accepted but have no effect.
   */
  @Override
  public void notifyWin() {

  }

  @Override
  public void notifyLoss() {

  }

  @Override
  public void notifyWinLossPlacement(String winPlacementId, double winEcpm, String lossPlacementId, double lossEcpm) {

  }

  @Override
  public void addOnBiddingListener(OnBiddingListener onBiddingListener) {
    if (onBiddingListener != null) {
      mOnBiddingListeners.add(onBiddingListener);
    }
  }

  /**
   * Returns a copy so callers can iterate or change it without affecting the stored list.
   */
  public List<OnBiddingListener> getOnBiddingListener() {
    return new ArrayList<>(mOnBiddingListeners);
  }

  public void setBiddingParams(IAd ad) {
      if (ad instanceof IAdTrackExt) {
        AdTrackListenerImpl trackListener = ((IAdTrackExt)ad).getAdTrackListenerImpl();
        if (trackListener != null) {
          // Only the config id is passed, the other two bidding parameters are null, and ads that
          // do not implement IAdTrackExt are left untouched.
          trackListener.setBiddingParams(mAdConfig.configId, null, null);
        }
      }
  }

  @Override
  public double getVirtualEcpm() {
    // Returns a fixed -1 rather than a computed value.
    return -1;
  }
}
