/*
 * Registers AdMob as an ad platform. It initializes the Mobile Ads SDK once, builds an
 * AdMobController for each ad config, and supplies MoPub renderer and adapter details through an
 * extension. When constructed, it measures the anchored adaptive banner height for the current
 * screen and stores it in the creator's bundle. In test mode, configs are rebuilt with fixed test
 * app and placement ids before the controller is made.
 */
package com.lanbelor.ads.admob;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.nativeads.GooglePlayServicesAdRendererCompat;
import com.lanbelor.ads.AbsExtension;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.IExtension;
import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.config.RewardAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

import java.util.Arrays;
import java.util.List;

public class AdMobAdPlatformCreator extends AbstractAdPlatformCreator {

    private static final String KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT = "key_admob_adaptive_ad_size_height";

    public AdMobAdPlatformCreator() {
        super();
        Context appContext = GlobalConfig.getInstance().getGlobalContext();
        AdSize adSize = Utils.getAdaptiveAdSize(appContext);
        // The height is stored in pixels, not dp, under the private key, so code that reads the
        // bundle must use that same key.
        getBundle().putInt(KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT, adSize.getHeightInPixels(appContext));
    }

    @Override
    public int getAdVersionCode() {
        return com.lanbelor.ads.utils.Utils.getIntMetaData(CfgAdMob.META_DATA_KEY_AD_VERSION_CODE);
    }

    @Override
    public void init(final Context context, String adPlatformValue, final OnPlatformInitListener initListener) {

        // mInit is set before initialization is attempted, so any later call returns at once, even
        // if this attempt threw and was reported as a failure.
        if (mInit) {
            return;
        }
        mInit = true;
        if (initListener != null) {
            initListener.onInitStart();
        }

        try {
            // Success is reported only from the completion callback, with this platform's id. The
            // status object is not inspected, so any completed initialization counts as success.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    if (initListener != null) {
                        initListener.onInitSuccess(getAdPlatformId());
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown synchronously by initialize end up here. initListener may be
            // null, so each report is guarded.
            if (initListener != null) {
                initListener.onInitFailure(getAdPlatformId(), InitError.create("Init Exception"));
            }
        }

    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig baseAdConfig) {

        AmberAdSdk adSDK = AmberAdSdk.getInstance();
        // In test mode the config is rebuilt with the builder of the matching subtype and given
        // test ids. Type ids 1 to 4 are native, banner, interstitial and reward; any other id
        // leaves the config unchanged.
        if (adSDK.isTestAd()) {
            switch (baseAdConfig.adTypeId) {
                case 1:
                    baseAdConfig = NativeAdConfig.newBuilder(baseAdConfig).sdkTestAppId("ca-app-pub-3940256099942544")
                            .sdkTestPlacementId("ca-app-pub-3940256099942544/2247696110").build();
                    break;
                case 2:
                    baseAdConfig = BannerAdConfig.newBuilder(baseAdConfig).sdkTestAppId("ca-app-pub-3940256099942544")
                            .sdkTestPlacementId("ca-app-pub-3940256099942544/6300978111").build();
                    break;
                case 3:
                    baseAdConfig = InterstitialAdConfig.newBuilder(baseAdConfig).sdkTestAppId("ca-app-pub-3940256099942544")
                            .sdkTestPlacementId("ca-app-pub-3940256099942544/1033173712").build();
                    break;
                case 4:
                    baseAdConfig = RewardAdConfig.newBuilder(baseAdConfig).sdkTestAppId("ca-app-pub-3940256099942544")
                            .sdkTestPlacementId("ca-app-pub-3940256099942544/5224354917").build();
                    break;
                default:
                    break;
            }
        }

        // An AdException from the controller constructor makes this method return null, so callers
        // of createAdController must handle a null controller.
        try {
            return new AdMobController(context, baseAdConfig);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public int getAdPlatformId() {
        return CfgAdMob.AD_PLATFORM_ID;
    }

    @Override
    public String getAdPlatformName() {
        return CfgAdMob.AD_PLATFORM_NAME;
    }

    @Override
    public IExtension getExtension() {
        // A new extension object is built on each call. It offers exactly one native renderer,
        // bound to the given view binder, and names the MoPub adapter configuration class.
        return new AbsExtension() {

            @Override
            public List<Object> getMoPubAdRenderers(AmberViewBinder amberViewBinder) {
                return Arrays.asList(new Object[]{
                        new GooglePlayServicesAdRendererCompat(amberViewBinder)
                });
            }

            @Override
            public String getMoPubAdapterConfigurationClass() {
                return GooglePlayServicesAdapterConfiguration.class.getName();
            }
        };
    }
}
