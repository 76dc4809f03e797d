/*
 * Registers the AdMixer platform. It performs one-time SDK setup with the request host, path and
 * base URL plus privacy flags, and it creates TenomController instances for banner and
 * interstitial configs. In test mode it enables SDK logging and test data and swaps in a fixed
 * test placement id before the controller is built. Controller creation yields null when the
 * controller rejects the config.
 */
package com.lanbelor.ads.admixer;

import android.content.Context;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.MarketConfig;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.utils.Utils;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;

public class AdMixerAdPlatformCreator extends AbstractAdPlatformCreator {
  @Override
  public int getAdVersionCode() {
    return Utils.getIntMetaData("LIB_AD_ADMIXER_VERSION_CODE");
  }

  @Override
  public void init(Context context, String deviceId, OnPlatformInitListener onInitListener) {
    // Start and success callbacks fire on each call, including repeat calls where setup is
    // skipped.
    if (null != onInitListener) {
      onInitListener.onInitStart();
    }
    // mInit guards the static config writes and AdSdk.init, so they run only while it is still
    // false.
    if (!mInit) {
      mInit = true;
      if(AmberAdSdk.getInstance().isTestAd()) {
        AdSdk.enableLog();
        AdSdk.setTestDataEnable(true);
      }

      // 设置域名
      String host = "adx.adexchange.example";
      MarketConfig.WORLD_REQUEST_HOST = host;
      String path = "/sdk.aspx";
      MarketConfig.REQUEST_PATH = path;

      String url = "https://adx.adexchange.example";

      Const.BASE_URL = url;

      String bundle = "YOUR_APP_ID";
      // EEA status and consent to data collection together decide whether the SDK is initialised
      // with personalised ads.
      boolean isEEAUser = AdPrivacyChecker.isEEAUser(context);
      boolean isPersonalized = AdSdk.isPersonalizationEnabled(context,  AdPrivacyChecker.isAgreeAuthorizeDataCollection(context));
      AdSdk.init(context, bundle, isEEAUser, isPersonalized);
    }

    if (null != onInitListener) {
      onInitListener.onInitSuccess(getAdPlatformId());
    }
  }

  @Override
  public IAdController createAdController(Context originContext, BaseAdConfig config) {
    if(AmberAdSdk.getInstance().isTestAd()) {
      // 2: banner, 3: interstitial
      switch (config.adTypeId) {
        case 2:
          config = BannerAdConfig.newBuilder(config).sdkPlacementId("4008").build();
          break;
        case 3:
          config = InterstitialAdConfig.newBuilder(config).sdkPlacementId("4008").build();
          break;
      }
    }
    try {
      return new TenomController(originContext, config);
    } catch (AdException e) {
      return null;
    }
  }

  @Override
  public int getAdPlatformId() {
    return 50025;
  }

  @Override
  public String getAdPlatformName() {
    return "admixer";
  }
}
