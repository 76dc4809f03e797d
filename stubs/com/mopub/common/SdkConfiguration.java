// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.HashMap;
import java.util.Map;

public class SdkConfiguration {
    public final Map<String, Map<String, String>> mediatedNetworks = new HashMap<>();

    public static class Builder {
        private final SdkConfiguration configuration = new SdkConfiguration();

        public Builder(String adUnitId) { }

        public Builder withLogLevel(MoPubLog.LogLevel level) {
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClass) {
            configuration.mediatedNetworks.put(adapterConfigurationClass, new HashMap<>());
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass, Map<String, String> configuration) {
            this.configuration.mediatedNetworks.put(adapterConfigurationClass, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return configuration;
        }
    }
}
