// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.nativeads;

public class StaticNativeAd extends BaseNativeAd {
    public String getTitle() {
        return "Ad";
    }

    public String getText() {
        return "Placeholder ad";
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }
}
