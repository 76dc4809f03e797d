/*
 * Concrete IAdManagerFactory that hands out one manager implementation per ad format. The factory
 * itself is a lazily created singleton. Each create call builds a new manager object from the
 * caller's context, app and placement ids and listener, adding the view binder or banner size for
 * the formats that need them.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.ad.listener.core.IBannerAdListener;
import com.lanbelor.ads.ad.listener.core.IFloatAdListener;
import com.lanbelor.ads.ad.listener.core.IInterstitialAdListener;
import com.lanbelor.ads.ad.listener.core.IMultiAdListener;
import com.lanbelor.ads.ad.listener.core.INativeAdListener;
import com.lanbelor.ads.ad.listener.core.IRewardVideoAdListener;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

public class AdManagerFactory extends IAdManagerFactory {

    /**
     * Created on the first getINSTANCE call and reused afterwards; nothing in this class resets
     * it.
     */
    private static AdManagerFactory INSTANCE = null;

    /**
     * Private, so getINSTANCE is the only way to obtain the factory.
     */
    private AdManagerFactory() {

    }

    public static AdManagerFactory getINSTANCE() {
        // The first call creates the instance; later calls return the same object.
        if (null == INSTANCE) {
            INSTANCE = new AdManagerFactory();
        }

        return INSTANCE;
    }

    @Override
    public IAmberNativeManager createAmberNativeManager(Context context,
                                                        String amberAppId, String amberPlacementId,
                                                        AmberViewBinder viewBinder, INativeAdListener adListener) {
        // Each call returns a fresh manager; nothing is cached per placement id.
        return new AmberNativeManagerImpl(context, amberAppId, amberPlacementId, viewBinder, adListener);
    }

    @Override
    public IAmberBannerManager createAmberBannerManager(Context context, 
                                                        String amberAppId, String amberPlacementId,
                                                        int bannerSize, IBannerAdListener adListener) {
        // Argument order matters: bannerSize precedes the listener here, and the banner wrapper
        // reorders its own parameters when it calls in.
        return new AmberBannerManagerImpl(context, amberAppId, amberPlacementId, bannerSize, adListener);
    }

    @Override
    public IAmberInterstitialManager createAmberInterstitialManager(Context context,
                                                                    String amberAppId, String amberPlacementId,
                                                                    IInterstitialAdListener adListener) {
        return new AmberInterstitialManagerImpl(context, amberAppId, amberPlacementId, adListener);
    }

    @Override
    public IAmberMultiNativeManager createAmberMultiNativeManager(Context context,
                                                                  String amberAppId, String amberPlacementId,
                                                                  AmberViewBinder viewBinder, int bannerSize,
                                                                  IMultiAdListener adListener) {
        // The multi manager is the only one taking both a view binder and a banner size.
        return new AmberMultiNativeManagerImpl(context, amberAppId, amberPlacementId, viewBinder, bannerSize, adListener);
    }

    @Override
    public IAmberRewardVideoManager createAmberRewardVideoManager(Context context,
                                                                  String amberAppId, String amberPlacementId,
                                                                  IRewardVideoAdListener adListener) {
        return new AmberRewardVideoManagerImpl(context, amberAppId, amberPlacementId, adListener);
    }

    @Override
    public IAmberFloatAdManager createAmberFloatAdManager(Context context,
                                                                  String amberAppId, String amberPlacementId,
                                                                  IFloatAdListener adListener) {
        return new AmberFloatAdManagerImpl(context, amberAppId, amberPlacementId, adListener);
    }
}
