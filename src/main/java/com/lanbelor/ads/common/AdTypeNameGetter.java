package com.lanbelor.ads.common;

public class AdTypeNameGetter {
    public static String getTypeName(int adTypeId) {
        switch (adTypeId) {
            case 1:
                return "native";
            case 2:
                return "banner";
            case 3:
                return "interstitial";
            case 4:
                return "reward_video";
            case 5:
                return "multi";
            case 8:
                return "float";
            default:
                return "unknown";
        }
    }
}
