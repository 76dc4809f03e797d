/*
 * Builds floating-ad configuration that adds no fields to BaseAdConfig. Its builder only fixes the
 * type id at 8, set after copying so a copied config's own type id is replaced.
 */
package com.lanbelor.ads.ad.config;

import com.lanbelor.ads.ad.options.FloatAdOptions;

public class FloatAdConfig extends BaseAdConfig {

    private FloatAdConfig(Builder builder) {
        super(builder);

    }

    public FloatAdOptions getAdOptions() {
        return (FloatAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Accepts any BaseAdConfig subtype without a type check, unlike the banner and native
     * variants.
     */
    public static Builder newBuilder(BaseAdConfig config) {
        return new Builder(config);
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, FloatAdConfig> {

        Builder() {
            adTypeId(8);
        }

        Builder(BaseAdConfig config) {
            super(config);
            adTypeId(8);
        }

        @Override
        public FloatAdConfig build() {
            return new FloatAdConfig(this);
        }
    }
}
