// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.ads.Placeholder;

/** One listener for all ad units; closing the placeholder completes the reward, then closes. */
public class MoPubRewardedAds {
    private static MoPubRewardedAdListener listener;
    private static final Set<String> READY = new HashSet<>();

    public static void setRewardedAdListener(MoPubRewardedAdListener l) {
        listener = l;
    }

    public static void loadRewardedAd(String adUnitId) {
        Placeholder.later(() -> {
            if (Placeholder.noFill) {
                listener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            } else {
                READY.add(adUnitId);
                listener.onRewardedAdLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return READY.contains(adUnitId);
    }

    public static void showRewardedAd(String adUnitId) {
        if (!READY.remove(adUnitId) || Placeholder.show(null, null, () -> listener.onRewardedAdStarted(adUnitId),
                () -> listener.onRewardedAdClicked(adUnitId), () -> {
                    listener.onRewardedAdCompleted(Collections.singleton(adUnitId), new MoPubReward());
                    listener.onRewardedAdClosed(adUnitId);
                }) == null) {
            listener.onRewardedAdShowError(adUnitId, MoPubErrorCode.INTERNAL_ERROR);
        }
    }
}
