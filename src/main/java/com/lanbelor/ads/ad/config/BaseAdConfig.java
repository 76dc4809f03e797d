/*
 * Holds the fields shared by every ad configuration and the generic builder that fills them.
 * Concrete configs subclass both. Their builder calls the empty or copying constructor here and
 * sets fields through chained setters that return the subclass builder type T. Its build() then
 * hands the builder to the config constructor, which reads each field once. Test-only switches
 * live in a TestForceConfig object that the builder owns and passes by reference into the built
 * config.
 */
package com.lanbelor.ads.ad.config;

import com.lanbelor.ads.AdConfigBuilder;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.options.AbsAdOptions;

public class BaseAdConfig {

    public final String configId;
    public final int adStep;
    public final String adOriginLoadMethod;
    public final int adLoadMethod;
    public final int adTypeId;
    public final int adPlatformId;
    public final String amberAppId;
    public final String amberPlacementId;
    public final String sdkAppId;
    public final String sdkPlacementId;
    public String sdkTestAppId;
    public String sdkTestPlacementId;
    public final double ecpm;
    public final AbsAdOptions adOptions;
    public final Object extras;
    public final TestForceConfig testConfig;

    /**
     * Fields are read at construction time, so later setter calls on the same builder do not
     * change this config. The exception is testConfig, whose object is shared and keeps changing
     * with the builder's test setters.
     */
    BaseAdConfig(Builder builder) {
        configId = builder.configId;
        adStep = builder.adStep;
        adOriginLoadMethod = builder.adOriginLoadMethod;
        adLoadMethod = builder.adLoadMethod;
        adTypeId = builder.adTypeId;
        adPlatformId = builder.adPlatformId;
        amberAppId = builder.amberAppId;
        amberPlacementId = builder.amberPlacementId;
        sdkAppId = builder.sdkAppId;
        sdkPlacementId = builder.sdkPlacementId;
        sdkTestAppId = builder.sdkTestAppId;
        sdkTestPlacementId = builder.sdkTestPlacementId;
        ecpm = builder.ecpm;
        adOptions = builder.adOptions;
        extras = builder.extras;
        testConfig = builder.testConfig;
    }

    /**
     * T is the concrete builder type, so chained setters keep subclass methods such as bannerSize
     * available. The unchecked casts assume a subclass passes itself as T, and F is the config
     * type its build returns.
     */
    static abstract class Builder<T, F extends BaseAdConfig> implements AdConfigBuilder<T> {

        private String configId;
        private int adStep;
        private String adOriginLoadMethod;
        private int adLoadMethod;
        private int adTypeId;
        private int adPlatformId;
        private String amberAppId;
        private String amberPlacementId;
        private String sdkAppId;
        private String sdkPlacementId;
        private String sdkTestAppId;
        private String sdkTestPlacementId;
        private double ecpm;
        private AbsAdOptions adOptions;
        private Object extras;

        // 测试相关配置
        private TestForceConfig testConfig = new TestForceConfig();

        /**
         * Leaves every field at its Java default (null strings, zero numbers) apart from a fresh
         * TestForceConfig. Subclass constructors then set the type id.
         */
        Builder() {
        }

        /**
         * Copies every field from an existing config, but testConfig is copied as a reference. The
         * test setters on this builder therefore also change what the source config reports.
         */
        Builder(BaseAdConfig config) {
            configId = config.configId;
            adStep = config.adStep;
            adOriginLoadMethod = config.adOriginLoadMethod;
            adLoadMethod = config.adLoadMethod;
            adTypeId = config.adTypeId;
            adPlatformId = config.adPlatformId;
            amberAppId = config.amberAppId;
            amberPlacementId = config.amberPlacementId;
            sdkAppId = config.sdkAppId;
            sdkPlacementId = config.sdkPlacementId;
            sdkTestAppId = config.sdkTestAppId;
            sdkTestPlacementId = config.sdkTestPlacementId;
            ecpm = config.ecpm;
            adOptions = config.adOptions;
            extras = config.extras;
            testConfig = config.testConfig;
        }

        @Override
        public final T configId(String configId) {
            this.configId = configId;
            // Returns this typed as the subclass builder so calls can be chained.
            return (T) this;
        }

        @Override
        public final T adStep(int adStep) {
            this.adStep = adStep;
            return (T) this;
        }

        @Override
        public T adOriginLoadMethod(String method) {
            this.adOriginLoadMethod = method;
            return (T) this;
        }

        @Override
        public final T adLoadMethod(int adLoadMethod) {
            this.adLoadMethod = adLoadMethod;
            return (T) this;
        }

        @Override
        public final T adTypeId(int adTypeId) {
            this.adTypeId = adTypeId;
            return (T) this;
        }

        @Override
        public final T adPlatformId(int adPlatformId) {
            this.adPlatformId = adPlatformId;
            return (T) this;
        }

        @Override
        public final T amberAppId(String amberAppId) {
            this.amberAppId = amberAppId;
            return (T) this;
        }

        @Override
        public final T amberPlacementId(String amberPlacementId) {
            this.amberPlacementId = amberPlacementId;
            return (T) this;
        }

        @Override
        public final T sdkAppId(String sdkAppId) {
            this.sdkAppId = sdkAppId;
            return (T) this;
        }

        @Override
        public final T sdkPlacementId(String sdkPlacementId) {
            this.sdkPlacementId = sdkPlacementId;
            return (T) this;
        }

        @Override
        public T sdkTestAppId(String id) {
            this.sdkTestAppId = id;
            return (T) this;
        }

        @Override
        public T sdkTestPlacementId(String id) {
            this.sdkTestPlacementId = id;
            return (T) this;
        }

        @Override
        public final T ecpm(double ecpm) {
            this.ecpm = ecpm;
            return (T) this;
        }

        @Override
        public T adOptions(AbsAdOptions adOptions) {
            this.adOptions = adOptions;
            return (T) this;
        }

        @Override
        public final T extras(Object extras) {
            this.extras = extras;
            return (T) this;
        }

        @Override
        public T testForceMode(boolean isForce) {
            // Writes into the shared TestForceConfig instead of a builder field, so the value also
            // reaches configs already built from this builder.
            testConfig.setTestForceMode(isForce);
            return (T) this;
        }

        @Override
        public T forceLoadSuccessDelay(long delay) {
            testConfig.setForceLoadSuccessDelay(delay);
            return (T) this;
        }

        @Override
        public T forceLoadSuccess2Failure(boolean isForce2Failure) {
            testConfig.setForceLoadSuccess2Failure(isForce2Failure);
            return (T) this;
        }

        /**
         * Each concrete builder returns its own config type, constructed from this builder's
         * current fields.
         */
        public abstract F build();
    }

    /**
     * Test switches for forcing load outcomes. Only the force-mode flag is gated by the SDK-wide
     * test setting; the delay and the success-to-failure flag are returned as stored.
     */
    public static final class TestForceConfig {
        private boolean isTestForceMode;
        private long forceLoadSuccessDelay;
        private boolean isForceLoadSuccess2Failure;

        public boolean isTestForceMode() {
            // Both conditions are needed: a stored true reports false while
            // AmberAdSdk.getInstance().isTestAd() returns false.
            return AmberAdSdk.getInstance().isTestAd() && isTestForceMode;
        }

        public void setTestForceMode(boolean isTestForceMode) {
            this.isTestForceMode = isTestForceMode;
        }

        public long getForceLoadSuccessDelay() {
            return forceLoadSuccessDelay;
        }

        public void setForceLoadSuccessDelay(long forceLoadSuccessDelay) {
            this.forceLoadSuccessDelay = forceLoadSuccessDelay;
        }

        public boolean isForceLoadSuccess2Failure() {
            return isForceLoadSuccess2Failure;
        }

        public void setForceLoadSuccess2Failure(boolean isForceLoadSuccess2Failure) {
            this.isForceLoadSuccess2Failure = isForceLoadSuccess2Failure;
        }
    }
}
