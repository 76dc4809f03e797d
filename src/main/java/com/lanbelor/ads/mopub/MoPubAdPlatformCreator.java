/*
 * Plugs the MoPub platform into the SDK's creator registry: it reports its id, name and manifest
 * version code, hands initialization to the MoPubUtils singleton, and builds MoPubController
 * instances. In test mode, createAdController first swaps the given config for a copy that carries
 * a fixed SDK test placement id chosen by ad type.
 */
package com.lanbelor.ads.mopub;

import android.content.Context;

import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.config.RewardAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.utils.Utils;

public class MoPubAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdVersionCode() {
        // ModuleConfig.getMaxVersionCode compares this value against the adapter code.
        return Utils.getIntMetaData(CfgMopub.META_DATA_KEY_AD_VERSION_CODE);
    }

    @Override
    public void init(Context ctx, String appKey, OnPlatformInitListener listener) {
        MoPubUtils.getInstance().init(ctx, appKey, listener);
    }

    @Override
    public IAdController createAdController(Context ctx, BaseAdConfig adConfig) {

        // Outside test mode the caller's config object is passed through unchanged.
        BaseAdConfig sdkAdConfig = adConfig;
        boolean isTestAd = AmberAdSdk.getInstance().isTestAd();
        if (isTestAd) {
            final int adTypeIndex = sdkAdConfig.adTypeId;
            // 1: native, 2: banner, 3: interstitial, 4: reward
            switch (adTypeIndex) {
                // Precondition: a config with adTypeId 2 must be a BannerAdConfig, because this
                // branch casts it.
                case 2: {
                    // Banners pick one of two test ids, depending on whether bannerSize equals
                    // 1003.
                    sdkAdConfig = BannerAdConfig.newBuilder(adConfig)
                            .sdkTestPlacementId(((BannerAdConfig) adConfig).bannerSize
                                    == 1003 ? "252412d5e9364a05ab77d9396346d73d"
                                    : "b195f8dd8ded45fe847ad89ed1d016da")
                            .build();
                    break;
                }
                case 3: {
                    sdkAdConfig = InterstitialAdConfig.newBuilder(adConfig)
                            .sdkTestPlacementId("24534e1901884e398f1253216226017e")
                            .build();
                    break;
                }
                case 1: {
                    sdkAdConfig = NativeAdConfig.newBuilder(adConfig)
                            .sdkTestPlacementId("11a17b188668469fb0412708c3d16813")
                            .build();
                    break;
                }
                case 4: {
                    sdkAdConfig = RewardAdConfig.newBuilder(adConfig)
                            .sdkTestPlacementId("920b6145fb1546cf8b5cf2ac34638bb7")
                            .build();
                    break;
                }
                // Any other type id keeps the caller's config unchanged.
                default: {
                    break;
                }
            }
        }
        // An AdException from the constructor is swallowed and null is returned, so callers must
        // handle a null controller.
        try {
            return new MoPubController(ctx, sdkAdConfig);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public int getAdPlatformId() {
        return CfgMopub.AD_PLATFORM_ID;
    }

    @Override
    public String getAdPlatformName() {
        return CfgMopub.AD_PLATFORM_NAME;
    }
}
