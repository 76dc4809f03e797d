/*
 * Builds native-ad configuration that adds a view binder to the BaseAdConfig fields, with type id
 * 1 stamped by both builder constructors.
 */
package com.lanbelor.ads.ad.config;

import com.lanbelor.ads.ad.options.NativeAdOptions;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

public class NativeAdConfig extends BaseAdConfig {

    public final AmberViewBinder viewBinder;

    private NativeAdConfig(Builder builder) {
        super(builder);
        viewBinder = builder.mViewBinder;
    }

    public NativeAdOptions getAdOptions() {
        return (NativeAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only NativeAdConfig and SimpleAdConfig sources are accepted, and from a SimpleAdConfig the
     * binder stays null. Other types throw IllegalArgumentException once the shared fields are
     * copied, and a null source fails in the copying constructor.
     */
    public static Builder newBuilder(BaseAdConfig config) {
        Builder builder = new Builder(config);
        if (config instanceof NativeAdConfig) {
            builder.viewBinder(((NativeAdConfig) config).viewBinder);
        } else if (!(config instanceof SimpleAdConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, NativeAdConfig> {

        private AmberViewBinder mViewBinder;

        Builder() {
            adTypeId(1);
        }

        Builder(BaseAdConfig config) {
            super(config);
            // Set after super(config) so the copied type id is overwritten.
            adTypeId(1);
        }

        public Builder viewBinder(AmberViewBinder binder) {
            this.mViewBinder = binder;
            return this;
        }

        @Override
        public NativeAdConfig build() {
            return new NativeAdConfig(this);
        }
    }
}
