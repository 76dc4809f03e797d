/*
 * Wraps each legacy per-format listener in an adapter that implements the matching core listener
 * interface, so code that fires core events can notify the older listener. Each static method
 * builds a new adapter around the listener it is given. Nothing is cached, so two calls with the
 * same listener give two distinct adapters. A null listener is accepted, and the adapter built
 * from it then ignores every event.
 */
package com.lanbelor.ads.manager.listenertranformer;

import com.lanbelor.ads.ad.listener.core.IBannerAdListener;
import com.lanbelor.ads.ad.listener.core.IFloatAdListener;
import com.lanbelor.ads.ad.listener.core.IInterstitialAdListener;
import com.lanbelor.ads.ad.listener.core.IMultiAdListener;
import com.lanbelor.ads.ad.listener.core.INativeAdListener;
import com.lanbelor.ads.ad.listener.core.IRewardVideoAdListener;
import com.lanbelor.ads.banner.base.AmberBannerAdListener;
import com.lanbelor.ads.float_.base.AmberFloatAdListener;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAdListener;
import com.lanbelor.ads.natived.base.AmberNativeEventListener;
import com.lanbelor.ads.video.base.AmberRewardVideoAdListener;

/**
 * Has only static methods and no state, so callers never need an instance.
 */
public class AdListenerTransformerFactory {

    /**
     * The returned adapter casts each core ad to AmberNativeAd, so events it receives must carry
     * ads of that class.
     */
    public static INativeAdListener transformNativeAdListener(AmberNativeEventListener listener) {
        return new NativeAdListenerTransformer(listener);
    }

    public static IBannerAdListener transformBannerAdListener(AmberBannerAdListener listener) {
        return new BannerAdListenerTransformer(listener);
    }

    public static IInterstitialAdListener transformInterstitialAdListener(AmberInterstitialAdListener listener) {
        return new InterstitialAdListenerTransformer(listener);
    }

    public static IMultiAdListener transformMultiAdListener(AmberMultiNativeAdListener listener) {
        return new MultiAdListenerTransformer(listener);
    }

    public static IRewardVideoAdListener transformRewardVideoAdListener(AmberRewardVideoAdListener listener) {
        return new RewardVideAdListenerTransformer(listener);
    }

    public static IFloatAdListener transformFloatAdListener(AmberFloatAdListener listener) {
        return new FloatAdListenerTransformer(listener);
    }
}
