// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;

/** Closing the placeholder completes the video (the reward), then closes. */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder() {
            public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener l) {
                listener = l;
                return this;
            }

            public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
                return this;
            }

            public RewardedVideoLoadAdConfig build() {
                return new RewardedVideoLoadAdConfig() { };
            }
        };
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load();
    }

    void onDisplayed() { }

    void onDismissed() {
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public interface RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener);

        RewardedVideoAdLoadConfigBuilder withBid(String bid);

        RewardedVideoLoadAdConfig build();
    }

    public interface RewardedVideoLoadAdConfig {
    }
}
