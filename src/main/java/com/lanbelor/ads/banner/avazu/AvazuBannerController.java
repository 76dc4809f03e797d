package com.lanbelor.ads.banner.avazu;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.banner.base.AbsBannerController;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.AmberAdLog;

public class AvazuBannerController extends AbsBannerController {

  public AvazuBannerController(Context context, BannerAdConfig config) throws AdException {
    super(context, config);
  }

  @Override
  public void loadAd() {
    if (TextUtils.isEmpty(mSdkPlacementId)) {
      AmberAdLog.w("avazu placementId is null");
      mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
      return;
    }
    AvazuBannerAd bannerAd = new AvazuBannerAd(mOriginContext, this);
    bannerAd.loadAd();
  }
}
