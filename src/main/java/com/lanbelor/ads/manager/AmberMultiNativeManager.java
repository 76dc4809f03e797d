/*
 * Public entry point for multi-native ads. The constructor asks the SDK's manager factory for an
 * IAmberMultiNativeManager and passes the caller's listener through the listener transformer.
 * Every later call is forwarded to that inner manager, which holds all request state, and destroy
 * releases it.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.options.MultiAdOptions;
import com.lanbelor.ads.manager.listenertranformer.AdListenerTransformerFactory;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAdListener;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

public class AmberMultiNativeManager implements IResourceReference {

    private IAmberMultiNativeManager mAdManager;

    public AmberMultiNativeManager(Context context, String amberAppId,
                                   String amberPlacementId, AmberViewBinder viewBinder,
                                   AmberMultiNativeAdListener adListener, int adSizeType) {
        // Takes the factory from the AmberAdSdk singleton, so the SDK instance must be reachable
        // when this constructor runs.
        mAdManager = AmberAdSdk.getInstance().getAdManagerFactory().createAmberMultiNativeManager(context,
                amberAppId, amberPlacementId, viewBinder, adSizeType,
                AdListenerTransformerFactory.transformMultiAdListener(adListener));
    }

    public void withAdOptions(MultiAdOptions adOptions) {
        mAdManager.withAdOptions(adOptions);
    }

    public IAdManager.MutableConf getMutableConf() {
        return mAdManager.getMutableConf();
    }

    /**
     * The array is passed on as given to setDisablePlatforms.
     */
    public void setDisablePlatform(int[] platform) {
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
