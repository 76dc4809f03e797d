// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.mobileads;

public interface AdLifecycleListener {
    interface LoadListener {
        void onAdLoaded();

        void onAdLoadFailed(MoPubErrorCode errorCode);
    }

    interface InteractionListener {
        void onAdClicked();

        void onAdShown();

        void onAdImpression();

        void onAdDismissed();
    }
}
