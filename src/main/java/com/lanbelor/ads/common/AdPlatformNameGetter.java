package com.lanbelor.ads.common;

public class AdPlatformNameGetter {
    public static String getPlatformName(int adPlatformId) {
        switch (adPlatformId) {
            case 50001:
                return "facebook";
            case 50002:
                return "admob";
            case 50003:
                return "mopub";
            case 50010:
                return "flow";
            case 50017:
                return "avazu";
            case 50021:
                return "tt_international";
            case 50025:
                return "admixer";
            case 50027:
            case 50035:
                return "applovin";
            case 50033:
            case 50036:
                return "unity";
            default:
                return "unknown";
        }
    }
}
