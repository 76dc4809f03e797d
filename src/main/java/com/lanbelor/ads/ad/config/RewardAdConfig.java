/*
 * Builds rewarded-ad configuration with no fields beyond BaseAdConfig. Both builder constructors
 * set type id 4, the copying one after the copy.
 */
package com.lanbelor.ads.ad.config;

import com.lanbelor.ads.ad.options.RewardAdOptions;

public class RewardAdConfig extends BaseAdConfig {

    private RewardAdConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public RewardAdOptions getAdOptions() {
        return (RewardAdOptions) adOptions;
    }

    /**
     * Accepts any BaseAdConfig without a type check; a null source fails inside the copying
     * constructor.
     */
    public static Builder newBuilder(BaseAdConfig config) {
        return new Builder(config);
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, RewardAdConfig> {

        Builder() {
            adTypeId(4);
        }

        Builder(BaseAdConfig config) {
            super(config);
            adTypeId(4);
        }

        @Override
        public RewardAdConfig build() {
            return new RewardAdConfig(this);
        }
    }
}
