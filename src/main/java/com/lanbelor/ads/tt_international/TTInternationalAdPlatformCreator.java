/*
 * Plugs the TT ad SDK into the ad framework: it reports the platform id, name and version code,
 * starts the SDK, and hands out ad controllers. init resolves an app id, taking the argument first
 * and then the id configured for this platform, builds a TTAdConfig, and reports start, success or
 * failure through the listener. The inherited mInit flag is the shared state: it is written under
 * init's lock, and createAdController returns null until init has been called with a usable app
 * id. In test-ad mode, the SDK app id and the banner and interstitial placements are replaced by
 * fixed literals.
 */
package com.lanbelor.ads.tt_international;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.tools.AppUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.utils.Utils;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;

public class TTInternationalAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return CfgTTInternational.AD_PLATFORM_ID;
    }

    @Override
    public String getAdPlatformName() {
        return CfgTTInternational.AD_PLATFORM_NAME;
    }

    @Override
    public int getAdVersionCode() {
        // The version comes from meta-data read by Utils under the key defined in
        // CfgTTInternational.
        return Utils.getIntMetaData(CfgTTInternational.META_DATA_KEY_AD_VERSION_CODE);
    }

    @Override
    public synchronized void init(Context context, String appId, final OnPlatformInitListener initListener) {
        if (!mInit) {
            // The flag is set before any checks, so a repeated call returns immediately; it is
            // cleared again only when no app id is found, which allows a later retry.
            mInit = true;
            if (initListener != null) {
                initListener.onInitStart();
            }
            // An empty or null argument falls back to the app id configured for this platform id
            // in AdConfigManager.
            if (TextUtils.isEmpty(appId)) {
                appId = AdConfigManager.getInstance().getAppId(getAdPlatformId());
            }

            if (TextUtils.isEmpty(appId)) {
                // onInitStart has already fired, so the listener sees a start event followed by a
                // NO_APP_KEY failure.
                mInit = false;
                if (initListener != null) {
                    initListener.onInitFailure(getAdPlatformId(), InitError.NO_APP_KEY);
                }
            } else {
                // The SDK reports its outcome asynchronously through InitCallback, and mInit is
                // already true here, so createAdController works before success arrives; in
                // test-ad mode the app id is swapped and debug is turned on.
                TTAdSdk.init(context, new TTAdConfig.Builder()
                        .appId(transformSdkAppId(appId))
                        .useTextureView(true)
                        .appName(AppUtil.getAppName(context))
                        .allowShowPageWhenScreenLock(true)
                        .debug(AmberAdSdk.getInstance().isTestAd())
                        .supportMultiProcess(false)
                        .coppa(0)
                        .setGDPR(AdPrivacyChecker.isAgreeAuthorizeDataCollection(context) ? 0 : 1) // AGREE - 0 DISAGREE - 1
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        if (initListener != null) {
                            initListener.onInitSuccess(getAdPlatformId());
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        if (initListener != null) {
                            // The SDK's numeric code and message are wrapped into an InitError for
                            // the listener.
                            initListener.onInitFailure(getAdPlatformId(), InitError.create(code, msg));
                        }
                    }
                });
            }
        }
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig adConfig) {
        if (!mInit) {
            // 没有初始化不允许获取 AdController
            return null;
        }
        // In test-ad mode, banner and interstitial configs are rebuilt from the original with
        // fixed test app and placement ids; any other type passes through unchanged.
        if(AmberAdSdk.getInstance().isTestAd()){
            // 2 = banner, 3 = interstitial
            switch (adConfig.adTypeId){
                case 2:
                    adConfig = BannerAdConfig.newBuilder(adConfig)
                            .sdkTestAppId("5001121")
                            .sdkTestPlacementId("945509744")
                            .build();
                    break;
                case 3:
                    adConfig = InterstitialAdConfig.newBuilder(adConfig)
                            .sdkTestAppId("5001121")
                            .sdkTestPlacementId("901121375")
                            .build();
                    break;
                default:
                    break;
            }
        }
        // If the controller constructor throws AdException, the result is null, the same as when
        // the platform is not initialized, so callers must null-check.
        try {
            return new TTInternationalController(context, adConfig);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public boolean isInit(){
        return mInit;
    }

    private static String transformSdkAppId(String appId){
        // In test-ad mode every app id is replaced by the same literal used as the test app id
        // above.
        return AmberAdSdk.getInstance().isTestAd() ? "5001121" : appId;
    }
}
