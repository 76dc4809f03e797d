// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL(3), NATIVE_RENDERER_CONFIGURATION_ERROR(21);

    private final int intCode;

    NativeErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
