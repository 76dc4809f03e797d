/*
 * Builds banner configuration: BaseAdConfig's fields plus a banner size, with type id 2 stamped by
 * both builder constructors. The copying constructor stamps it after the copy, so the source's
 * type id is replaced.
 */
package com.lanbelor.ads.ad.config;

import com.lanbelor.ads.ad.options.BannerAdOptions;

public class BannerAdConfig extends BaseAdConfig {

    public final int bannerSize;

    private BannerAdConfig(Builder builder) {
        super(builder);
        bannerSize = builder.bannerSize;
    }

    public BannerAdOptions getAdOptions() {
        return (BannerAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only BannerAdConfig and SimpleAdConfig sources are accepted, and a SimpleAdConfig leaves
     * bannerSize at 0. Any other type throws IllegalArgumentException after the shared fields are
     * copied, and a null source fails inside the copying constructor.
     */
    public static Builder newBuilder(BaseAdConfig config) {
        Builder builder = new Builder(config);
        if (config instanceof BannerAdConfig) {
            builder.bannerSize(((BannerAdConfig) config).bannerSize);
        } else if (!(config instanceof SimpleAdConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, BannerAdConfig> {

        private int bannerSize;

        Builder() {
            adTypeId(2);
        }

        Builder(BaseAdConfig config) {
            super(config);
            adTypeId(2);
        }

        public Builder bannerSize(int bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @Override
        public BannerAdConfig build() {
            return new BannerAdConfig(this);
        }
    }
}
