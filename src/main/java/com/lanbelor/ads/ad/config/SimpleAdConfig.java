package com.lanbelor.ads.ad.config;

/**
 * A config of no particular ad type: the fields every type shares, from which the typed configs
 * are built.
 */
public class SimpleAdConfig extends BaseAdConfig {

    private SimpleAdConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, SimpleAdConfig> {

        Builder() {
        }

        @Override
        public SimpleAdConfig build() {
            return new SimpleAdConfig(this);
        }
    }
}
