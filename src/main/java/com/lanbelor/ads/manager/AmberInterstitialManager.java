/*
 * Public interstitial entry point that creates an IAmberInterstitialManager through the SDK's
 * manager factory and delegates every call to it. The caller's AmberInterstitialAdListener is
 * first converted by AdListenerTransformerFactory.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.options.InterstitialAdOptions;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;
import com.lanbelor.ads.manager.listenertranformer.AdListenerTransformerFactory;

public class AmberInterstitialManager implements IResourceReference {

    private IAmberInterstitialManager mAdManager;

    public AmberInterstitialManager(Context context,
                              String amberAppId, String amberPlacementId,
                              AmberInterstitialAdListener adListener) {
        // The listener is converted once here; later calls reuse the inner manager built with it.
        mAdManager = AmberAdSdk.getInstance().getAdManagerFactory()
                .createAmberInterstitialManager(context,
                        amberAppId, amberPlacementId,
                        AdListenerTransformerFactory.transformInterstitialAdListener(adListener));
    }

    public void withAdOptions(InterstitialAdOptions adOptions) {
        mAdManager.withAdOptions(adOptions);
    }

    public IAdManager.MutableConf getMutableConf() {
        return mAdManager.getMutableConf();
    }

    public void setDisablePlatform(int[] platforms) {
        mAdManager.setDisablePlatforms(platforms);
    }

    public void requestAd() {
        mAdManager.requestAd();
    }

    /**
     * Pure delegation; the early-return behaviour lives entirely in the inner manager.
     */
    public void returnAdImmediately() {
        mAdManager.returnAdImmediately();
    }

    @Override
    public void destroy() {
        // Destroys the inner manager; no other state is held here.
        mAdManager.destroy();
    }
}
