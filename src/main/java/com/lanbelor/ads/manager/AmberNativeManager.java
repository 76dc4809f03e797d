/*
 * Public entry point for single native ads. It gets an IAmberNativeManager from the SDK's manager
 * factory, passing along the view binder and the caller's event listener after the listener
 * transformer converts it. Options, scene configuration, disabled platforms, requests and destroy
 * are all forwarded to that inner manager, which holds the state.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.options.NativeAdOptions;
import com.lanbelor.ads.manager.listenertranformer.AdListenerTransformerFactory;
import com.lanbelor.ads.natived.base.AmberNativeEventListener;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

public class AmberNativeManager implements IResourceReference {

    private IAmberNativeManager mAdManager;

    public AmberNativeManager(Context context, String amberAppId,
                              String amberPlacementId, AmberViewBinder viewBinder,
                              AmberNativeEventListener nativeEventListener) {
        // The factory comes from the AmberAdSdk singleton, so the SDK instance must be reachable
        // when this runs.
        mAdManager = AmberAdSdk.getInstance().getAdManagerFactory().createAmberNativeManager(context, amberAppId,
                amberPlacementId, viewBinder, AdListenerTransformerFactory.transformNativeAdListener(nativeEventListener));
    }

    public void withAdOptions(NativeAdOptions adOptions) {
        mAdManager.withAdOptions(adOptions);
    }

    public IAdManager.MutableConf getMutableConf() {
        return mAdManager.getMutableConf();
    }
    public void setDisablePlatform(int[] platform) {
        // The array is handed on unchanged to setDisablePlatforms.
        mAdManager.setDisablePlatforms(platform);
    }

    public void requestAd() {
        mAdManager.requestAd();
    }

    @Override
    public void destroy() {
        mAdManager.destroy();
    }
}
