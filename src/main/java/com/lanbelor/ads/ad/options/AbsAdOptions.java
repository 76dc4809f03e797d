/*
 * Defines the base for ad option objects built through builders, and resolves the bidding eCPM
 * factor for an ad platform id. The factor comes from the options' own array when the options type
 * carries one, then from the SDK global config array, and finally falls back to 1 when it is still
 * negative.
 */
package com.lanbelor.ads.ad.options;

import com.lanbelor.ads.AmberAdSdk;

// 父类，用于子类继承的
public abstract class AbsAdOptions {
    protected AbsAdOptions(Builder<?> builder) {
    }

    public abstract static class Builder<T extends  Builder> {
        public abstract AbsAdOptions build();
    }
    
    /**
     * Example: NativeAdOptions with factors {0.8, 1.2} and platform id 1 gives 1.2, and id 5 gives
     * 1 because the array is too short; an unrecognised options type or a null array starts from
     * the unset value.
     */
    public static double getBiddingEcpmFactor(AbsAdOptions adOptions, int adPlatformId) {
        double result;
        if (adOptions instanceof NativeAdOptions) {
            result = getMatchFactor(((NativeAdOptions) adOptions).biddingEcpmFactors, adPlatformId);
        } else if (adOptions instanceof BannerAdOptions) {
            result = getMatchFactor(((BannerAdOptions) adOptions).biddingEcpmFactors, adPlatformId);
        } else if (adOptions instanceof InterstitialAdOptions) {
            result = getMatchFactor(((InterstitialAdOptions) adOptions).biddingEcpmFactors, adPlatformId);
        } else if (adOptions instanceof MultiAdOptions) {
            result = getMatchFactor(((MultiAdOptions) adOptions).biddingEcpmFactors, adPlatformId);
        } else {
            result = AmberAdSdk.AdsGlobalConfig.BIDDING_ECPM_FACTOR_UNSET;
        }
        
        // Any negative result, including one stored in the per-options array, is looked up again
        // by the same index in the global config; it is kept if that array is null or too short.
        if (result < 0) {
            double[] factors = AmberAdSdk.getInstance().getGlobalConfig().getBiddingEcpmFactors();
            if (factors != null && factors.length > adPlatformId) {
                result = factors[adPlatformId];
            }
        }
        
        // A result that is still negative after both lookups becomes a neutral factor of 1.
        return result < 0 ? 1 : result;
    }
    
    private static double getMatchFactor(double[] factors, int platformId) {
        if (factors == null) {
            return AmberAdSdk.AdsGlobalConfig.BIDDING_ECPM_FACTOR_UNSET;
        } else {
            // An array too short for the id yields 1 rather than the unset value, so the global
            // config is not consulted in that case.
            if (factors.length > platformId) {
                return factors[platformId];
            } else {
                return 1;
            }
        }
    }
}
