/*
 * Public entry point for rewarded video ads. It gets an IAmberRewardVideoManager from the SDK's
 * manager factory with the caller's listener converted by the listener transformer, and forwards
 * scene configuration, disabled platforms, requests and destroy to it. It exposes no options
 * setter, so only whatever defaults the inner manager uses apply.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.manager.listenertranformer.AdListenerTransformerFactory;
import com.lanbelor.ads.video.base.AmberRewardVideoAdListener;

public class AmberRewardVideoManager implements IResourceReference {

    private IAmberRewardVideoManager mAdManager;

    public AmberRewardVideoManager(Context context, String amberAppId,
                                   String amberPlacementId, AmberRewardVideoAdListener adListener) {
        // The factory is read from the AmberAdSdk singleton at construction time.
        mAdManager = AmberAdSdk.getInstance().getAdManagerFactory().createAmberRewardVideoManager(context, amberAppId,
                amberPlacementId, AdListenerTransformerFactory.transformRewardVideoAdListener(adListener));
    }

    public IAdManager.MutableConf getMutableConf() {
        return mAdManager.getMutableConf();
    }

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
