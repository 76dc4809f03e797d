/*
 * Unity ad constants: separate platform ids for regular and bidding ads, one shared name, and a
 * version-code key.
 */
package com.lanbelor.ads.unity;

/**
 * Unity 广告的初始化配置信息等，统一在此处设置。
 */
public class CfgUnity {
    /**
     * Unity 广告应用平台的标识ID
     */
    public static final int AD_PLATFORM_ID = 50033;
    /**
     * UnityUtils falls back to the app id of this bidding id when the regular id has none.
     */
    public static final int BIDDING_AD_PLATFORM_ID = 50036;

    public static final String AD_PLATFORM_NAME = "unity";

    public static final String META_DATA_KEY_AD_VERSION_CODE = "LIB_AD_UNITY_VERSION_CODE";
}
