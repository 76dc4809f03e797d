package com.lanbelor.ads.utils;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

class AdUtil {

    private AdUtil() {

    }

    /**
     * Prefix rules: an activity whose class name starts with any of these counts as an ad
     * activity.
     */
    private static final List<String> AD_ACTIVITY_RULES = Arrays.asList(
            "com.google.android.gms",
            "com.facebook.ads",
            "com.mopub"
    );

    /**
     * Exact class names only. Subclasses, and other activities in these packages, do not match.
     */
    private static final List<String> INTERSTITIAL_AD_ACTIVITY_LIST = Arrays.asList(
            "com.google.android.gms.ads.AdActivity",
            "com.facebook.ads.AudienceNetworkActivity",
            "com.mopub.mobileads.MoPubActivity",
            "com.mopub.mobileads.MraidActivity"
    );

    public static boolean isAdActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityName = activity.getClass().getName();
        for (String rule : AD_ACTIVITY_RULES) {
            if (activityName.startsWith(rule)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInterstitialOrRewardAdActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityName = activity.getClass().getName();
        for (String rule : INTERSTITIAL_AD_ACTIVITY_LIST) {
            if (rule.equals(activityName)) {
                return true;
            }
        }
        return false;
    }

}
