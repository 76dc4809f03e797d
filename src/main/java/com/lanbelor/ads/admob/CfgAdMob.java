/*
 * Constants that identify the AdMob platform and the meta-data key read for its version code.
 */
package com.lanbelor.ads.admob;

public class CfgAdMob {

    public static final int AD_PLATFORM_ID = 50002;

    public static final String AD_PLATFORM_NAME = "admob";
    
    public static final String META_DATA_KEY_AD_VERSION_CODE = "LIB_AD_ADMOB_VERSION_CODE";

}
