package com.lanbelor.ads.mopub;

/**
 * 外部配置项管理
 */
public class CfgMopub {

    /**
     * ModuleConfig.getBundle matches adId against this value through getAdPlatformId.
     */
    public static final int AD_PLATFORM_ID = 50003;

    /**
     * 配置广告平台名称
     */
    public static final String AD_PLATFORM_NAME = "mopub";

    /**
     * mopub 的 meta 版本号: LIB_AD_MOPUB_VERSION_CODE
     */
    public static final String META_DATA_KEY_AD_VERSION_CODE = "LIB_AD_MOPUB_VERSION_CODE";

}
