// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(3), INTERNAL_ERROR(2), ADAPTER_CONFIGURATION_ERROR(22);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
