// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public class AdData {
    private final Map<String, String> extras = new HashMap<>();
    private Integer adWidth;
    private Integer adHeight;

    public Map<String, String> getExtras() {
        return extras;
    }

    public Integer getAdWidth() {
        return adWidth;
    }

    public Integer getAdHeight() {
        return adHeight;
    }
}
