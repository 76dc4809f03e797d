/*
 * Turns one step of an ad request chain into a live ad controller. Each typed create method first
 * flattens ControllerData, AdData and the caller's options into a SimpleAdConfig through
 * createSimpleAdConfig. It then wraps that config in the matching typed config builder and hands
 * it to createAdController, which picks a controller by platform id and ad type id. Platforms
 * without a built-in case are served by the IAdPlatformCreator registered for that id in
 * AmberAdSdkImpl. A null result, rather than an exception, means no controller could be made for
 * that step.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.IAdPlatformCreator;
import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.FloatAdConfig;
import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.config.MultiAdConfig;
import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.config.RewardAdConfig;
import com.lanbelor.ads.ad.config.SimpleAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.ad.options.AbsAdOptions;
import com.lanbelor.ads.ad.options.BannerAdOptions;
import com.lanbelor.ads.ad.options.FloatAdOptions;
import com.lanbelor.ads.ad.options.InterstitialAdOptions;
import com.lanbelor.ads.ad.options.MultiAdOptions;
import com.lanbelor.ads.ad.options.NativeAdOptions;
import com.lanbelor.ads.ad.options.RewardAdOptions;
import com.lanbelor.ads.banner.avazu.AvazuBannerController;
import com.lanbelor.ads.banner.flow.FlowBannerController;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.TestForceConfig;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.avazu.AvazuInterstitialController;
import com.lanbelor.ads.interstitial.flow.FlowInterstitialController;
import com.lanbelor.ads.multinative.base.MultiController;
import com.lanbelor.ads.natived.avazu.AvazuNativeController;
import com.lanbelor.ads.natived.flow.FlowNativeController;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

/**
 * 广告对象工厂类，主要用于内部creator创建对象
 */
public class AdFactory {

    /**
     * 创建 {@link BaseAdController}
     */
    @SuppressWarnings("SameParameterValue")
    public static BaseAdController createNativeAdController(Context context, int adStep, String amberAppId,
                                                    AmberViewBinder viewBinder, ControllerData controllerData, AdData adData,
                                                    NativeAdOptions adOptions) throws AdException {
        // The shared base config carries the ids, load methods, eCPM, options and extras; the
        // native builder only adds the view binder on top of it.
        BaseAdConfig baseAdConfig = createSimpleAdConfig(adStep, amberAppId, controllerData, adData, adOptions);
        NativeAdConfig nativeAdConfig = NativeAdConfig.newBuilder(baseAdConfig)
                .viewBinder(viewBinder)
                .build();

        // Returns null when createAdController finds no matching controller, so callers must check
        // the result before using it.
        return createAdController(context, nativeAdConfig);
    }

    /**
     * 创建 {@link BaseAdController}
     */
    @SuppressWarnings("SameParameterValue")
    public static BaseAdController createBannerAdController(Context context, int adStep, String amberAppId, int bannerSize,
                                                     ControllerData controllerData, AdData adData,
                                                     BannerAdOptions adOptions) throws AdException {
        BaseAdConfig baseAdConfig = createSimpleAdConfig(adStep, amberAppId, controllerData, adData, adOptions);
        // bannerSize is passed through unchanged; this factory does not interpret its value
        // itself.
        BannerAdConfig bannerAdConfig= BannerAdConfig.newBuilder(baseAdConfig)
                .bannerSize(bannerSize)
                .build();

        return createAdController(context, bannerAdConfig);
    }

    /**
     * 创建 {@link BaseAdController}
     */
    static BaseAdController createInterstitialAdController(Context context, int adStep, String amberAppId,
                                                           ControllerData controllerData, AdData adData,
                                                           InterstitialAdOptions adOptions) throws AdException {
        BaseAdConfig baseAdConfig = createSimpleAdConfig(adStep, amberAppId, controllerData, adData, adOptions);
        // Interstitial, reward and float configs add nothing beyond the base config in this
        // factory.
        InterstitialAdConfig interstitialAdConfig = InterstitialAdConfig.newBuilder(baseAdConfig)
                .build();

        return createAdController(context, interstitialAdConfig);
    }

    /**
     * 创建 {@link BaseAdController}
     */
    static BaseAdController createRewardVideoAdController(Context context, int adStep, String amberAppId,
                                                         ControllerData controllerData, AdData adData,
                                                         RewardAdOptions adOptions) throws AdException {
        BaseAdConfig baseAdConfig = createSimpleAdConfig(adStep, amberAppId, controllerData, adData, adOptions);
        RewardAdConfig rewardAdConfig = RewardAdConfig.newBuilder(baseAdConfig)
                .build();

        // The built-in platform cases in createAdController only handle type ids 1 to 3, so
        // whether a reward config yields a controller depends on the type id its builder sets and
        // on a registered platform creator.
        return createAdController(context, rewardAdConfig);
    }

    /**
     * 创建 {@link MultiController}
     */
    static MultiController createMultiNativeAdController(Context context, int adStep, String amberAppId,
                                                         AmberViewBinder viewBinder, int bannerSize,
                                                         ControllerData controllerData, AdData adData,
                                                         MultiAdOptions adOptions)  throws AdException {
        BaseAdConfig baseAdConfig = createSimpleAdConfig(adStep, amberAppId, controllerData, adData, adOptions);
        // Unlike the other types, multi configs carry both a view binder and a banner size.
        MultiAdConfig multiAdConfig = MultiAdConfig.newBuilder(baseAdConfig)
                .viewBinder(viewBinder)
                .bannerSize(bannerSize)
                .build();

        // Bypasses createAdController: the MultiController is built directly and also receives the
        // raw controllerData and adData.
        MultiController multiController = new MultiController(context, multiAdConfig, controllerData, adData);
        // A controller that reports itself invalid is dropped and null is returned, matching the
        // null-on-failure contract of the other create methods.
        return multiController.isInvalidController() ? null : multiController;
    }

    /**
     * 创建 {@link BaseAdController}
     */
    static BaseAdController createFloatAdController(Context context, int adStep, String amberAppId,
                                                         ControllerData controllerData, AdData adData,
                                                         FloatAdOptions adOptions)  throws AdException {
        BaseAdConfig baseAdConfig = createSimpleAdConfig(adStep, amberAppId, controllerData, adData, adOptions);
        FloatAdConfig multiAdConfig = FloatAdConfig.newBuilder(baseAdConfig)
                .build();

        return createAdController(context, multiAdConfig);
    }

    /**
     * 根据传入的adConfig来创建对应的广告控制器
     *
     * @param adConfig：BaseAdConfig 具体的广告配置信息
     */
    public static BaseAdController createAdController(Context context, BaseAdConfig adConfig) throws AdException {
        BaseAdController baseAdController = null;
        // The type id decides which config subclass is cast to below. For example, a type id of 1
        // on a config that is not a NativeAdConfig would throw ClassCastException, so callers must
        // keep the two consistent.
        int adType = adConfig.adTypeId;
        int platformId = adConfig.adPlatformId;

        switch (platformId) {
            case 50010: {
                // extras is filled from adData.getFlowData() in createSimpleAdConfig; the cast
                // assumes that value is a FlowAdData or null.
                FlowAdData flowAdData = (FlowAdData) adConfig.extras;
                // If the flow data fails validation, no controller is built and null is returned
                // for every type id.
                if (FlowAdData.isValid(flowAdData)) {
                    switch (adType) {
                        case 1:
                            // Type 1 additionally requires isSourceSetAd; otherwise the native
                            // case leaves the controller null.
                            if (FlowAdData.isSourceSetAd(flowAdData)) {
                                baseAdController = new FlowNativeController(context, (NativeAdConfig) adConfig);
                            }
                            break;

                        case 2:
                            baseAdController = new FlowBannerController(context, (BannerAdConfig) adConfig);
                            break;

                        case 3:
                            baseAdController = new FlowInterstitialController(context, (InterstitialAdConfig) adConfig);
                            break;

                        // Any other type id on this platform yields null.
                        default:
                            break;
                    }
                }

                break;
            }

            // Unlike 50010, this platform needs no extras check; only type ids 1, 2 and 3 produce
            // a controller.
            case 50017: {
                switch (adType) {
                    case 1:
                        baseAdController = new AvazuNativeController(context, (NativeAdConfig) adConfig);
                        break;

                    case 2:
                        baseAdController = new AvazuBannerController(context, (BannerAdConfig) adConfig);
                        break;

                    case 3:
                        baseAdController = new AvazuInterstitialController(context, (InterstitialAdConfig) adConfig);
                        break;

                    default:
                        break;
                }
                break;
            }

            default: {
                // Any platform id without a built-in case is looked up among the SDK's registered
                // creators, keyed by adPlatformId.
                AmberAdSdkImpl sdk = AmberAdSdkImpl.getInnerInstance();
                IAdPlatformCreator platformCreator = (IAdPlatformCreator) sdk.getAdPlatformCreators().get(adConfig.adPlatformId);
                // When no creator is registered for the id, null is returned rather than an error.
                if (null != platformCreator) {
                    // The creator's result is cast to BaseAdController, so a creator must return
                    // that type or a ClassCastException is thrown here.
                    baseAdController = (BaseAdController) platformCreator.createAdController(context, adConfig);
                }
                break;
            }
        }

        // Null here covers invalid flow data, unsupported type ids and unregistered platforms
        // alike.
        return baseAdController;
    }

    /**
     * 创建一个SimpleAdConfig
     *
     * @param adStep：int      广告请求源所在的次序号
     * @param amberAppId：String     广告业务方APPID
     * @param controllerData：ControllerData 广告控制器配置数据
     */
    private static BaseAdConfig createSimpleAdConfig(int adStep, String amberAppId,
                                                     ControllerData controllerData, AdData adData,
                                                     AbsAdOptions adOptions) {
        // Config id, placement id and load methods come from the controller-level data. The
        // platform, SDK app id and placement id, eCPM and flow extras come from the per-source
        // adData.
        SimpleAdConfig.Builder configBuilder = SimpleAdConfig.newBuilder()
                .configId(controllerData.getConfigId())
                .adStep(adStep)
                .adOriginLoadMethod(controllerData.getOriginLoadMethod())
                .adLoadMethod(controllerData.getLoadMethod())
                .adPlatformId(adData.getPlatform())
                .amberAppId(amberAppId)
                .amberPlacementId(controllerData.getUnitId())
                .sdkAppId(adData.getAppId())
                .sdkPlacementId(adData.getPlacementId())
                .ecpm(adData.getEcpm())
                .adOptions(adOptions)
                .extras(adData.getFlowData());

        // A non-null test config switches the built config into forced test mode, with its success
        // delay and success-to-failure setting. When it is null, those builder fields keep their
        // defaults.
        TestForceConfig testForceConfig = adData.getTestForceConfig();
        if (null != testForceConfig) {
            configBuilder.testForceMode(true)
                    .forceLoadSuccessDelay(testForceConfig.getForceLoadSuccessDelay())
            .forceLoadSuccess2Failure(testForceConfig.getForceLoadSuccess2Failure());
        }

        return configBuilder.build();
    }
}
