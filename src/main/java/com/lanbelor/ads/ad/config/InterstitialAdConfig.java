/*
 * Builds interstitial configuration with no fields beyond BaseAdConfig. Both builder constructors
 * set type id 3, the copying one after the copy, so the source's type id never survives.
 */
package com.lanbelor.ads.ad.config;

import com.lanbelor.ads.ad.options.InterstitialAdOptions;

public class InterstitialAdConfig extends BaseAdConfig {

    private InterstitialAdConfig(Builder builder) {
        super(builder);
    }

    /**
     * Casts the shared options, so options of another subclass raise ClassCastException here and
     * null options return null.
     */
    public InterstitialAdOptions getAdOptions() {
        return (InterstitialAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(BaseAdConfig config) {
        return new Builder(config);
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, InterstitialAdConfig> {

        Builder() {
            adTypeId(3);
        }

        Builder(BaseAdConfig config) {
            super(config);
            adTypeId(3);
        }

        @Override
        public InterstitialAdConfig build() {
            return new InterstitialAdConfig(this);
        }

    }
}
