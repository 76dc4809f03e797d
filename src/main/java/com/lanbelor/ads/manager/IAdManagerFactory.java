/*
 * Abstract factory with one creation method per ad type, each taking the context, app id,
 * placement id and an internal listener, and returning the matching manager interface. The public
 * wrapper classes get an instance through AmberAdSdk.getInstance().getAdManagerFactory() and call
 * these methods with listeners already converted by the listener transformer.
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

public abstract class IAdManagerFactory {
    /**
     * Banner managers also take a size type that selects the banner size.
     */
    public abstract IAmberBannerManager createAmberBannerManager(Context context, String amberAppId, String amberPlacementId
            , int adSizeType, IBannerAdListener adListener);
    public abstract IAmberFloatAdManager createAmberFloatAdManager(Context context, String amberAppId, String amberPlacementId
            , IFloatAdListener adListener);
    public abstract IAmberInterstitialManager createAmberInterstitialManager(Context context, String amberAppId, String amberPlacementId
            , IInterstitialAdListener adListener);
    /**
     * Native managers take the view binder used to inflate placeholder and ad layouts.
     */
    public abstract IAmberNativeManager createAmberNativeManager(Context context, String amberAppId, String amberPlacementId
            , AmberViewBinder viewBinder, INativeAdListener adListener);
    public abstract IAmberRewardVideoManager createAmberRewardVideoManager(Context context, String amberAppId, String amberPlacementId
            , IRewardVideoAdListener adListener);

    /**
     * Multi-native managers take both a view binder and a size type; the size type decides the
     * placeholder container's minimum height.
     */
    public abstract IAmberMultiNativeManager createAmberMultiNativeManager(Context context, String amberAppId,
                                                                           String amberPlacementId, AmberViewBinder viewBinder, int adSizeType, IMultiAdListener adListener);

}
