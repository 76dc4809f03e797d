// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public final Bundle networkExtras = new Bundle();

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.networkExtras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
