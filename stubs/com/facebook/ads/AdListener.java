// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
