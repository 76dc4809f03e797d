/*
 * Builds a configuration that can carry both a native view binder and a banner size, with type id
 * 5. Conversion from another config copies the shared fields and rewrites the options through
 * MultiAdOptions.fromAdOptions. It then picks the extra fields according to the source's concrete
 * class.
 */
package com.lanbelor.ads.ad.config;

import com.lanbelor.ads.ad.options.MultiAdOptions;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

public class MultiAdConfig extends BaseAdConfig {

    public final AmberViewBinder viewBinder;
    public final int bannerSize;

    private MultiAdConfig(Builder builder) {
        super(builder);
        this.viewBinder = builder.mViewBinder;
        this.bannerSize = builder.mBannerSize;
    }

    public MultiAdOptions getAdOptions() {
        return (MultiAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every source type is accepted. A NativeAdConfig supplies only the binder (bannerSize stays
     * 0), a BannerAdConfig only the size (binder stays null), a MultiAdConfig both, and any other
     * config neither.
     */
    public static Builder newBuilder(BaseAdConfig config) {
        Builder builder = new Builder(config);
        // Runs after the copying constructor, so it replaces the options copied from the source.
        builder.adOptions(MultiAdOptions.fromAdOptions(config.adOptions));
        if (config instanceof NativeAdConfig) {
            builder.viewBinder(((NativeAdConfig) config).viewBinder);
        } else if (config instanceof BannerAdConfig) {
            builder.bannerSize(((BannerAdConfig) config).bannerSize);
        } else if (config instanceof MultiAdConfig) {
            MultiAdConfig multiConfig = (MultiAdConfig) config;
            builder.viewBinder(multiConfig.viewBinder);
            builder.bannerSize(multiConfig.bannerSize);
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, MultiAdConfig> {

        private AmberViewBinder mViewBinder;
        private int mBannerSize;

        Builder() {
            adTypeId(5);
        }

        Builder(BaseAdConfig config) {
            super(config);
            adTypeId(5);
        }

        public Builder viewBinder(AmberViewBinder binder) {
            this.mViewBinder = binder;
            return this;
        }

        public Builder bannerSize(int bannerSize) {
            this.mBannerSize = bannerSize;
            return this;
        }

        @Override
        public MultiAdConfig build() {
            return new MultiAdConfig(this);
        }
    }
}
