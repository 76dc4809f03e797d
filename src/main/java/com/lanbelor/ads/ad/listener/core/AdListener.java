/*
 * Single type combining the six per-format ad listener interfaces, adding nothing.
 */
package com.lanbelor.ads.ad.listener.core;

public interface AdListener extends INativeAdListener, IBannerAdListener, IMultiAdListener,
        IInterstitialAdListener, IRewardVideoAdListener, IFloatAdListener {

}
