/*
 * Fixed identifiers for this ad platform: its numeric id, its name, and the meta-data key for its
 * version code.
 */
package com.lanbelor.ads.tt_international;

public class CfgTTInternational {

    public static final int AD_PLATFORM_ID = 50021;
    public static final String AD_PLATFORM_NAME = "tt_international";

    public static final String META_DATA_KEY_AD_VERSION_CODE = "LIB_AD_TT_INTERNATIONAL_VERSION_CODE";


}
