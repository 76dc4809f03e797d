// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.nativeads;

/** A renderer MoPubNative is given; the stand-in renders only with MoPubStaticNativeAdRenderer. */
public interface MoPubAdRenderer {
}
