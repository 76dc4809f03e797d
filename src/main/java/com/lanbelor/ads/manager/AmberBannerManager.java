/*
 * Public banner entry point that holds an IAmberBannerManager obtained from the SDK's manager
 * factory and forwards every call to it. The caller's AmberBannerAdListener is first converted
 * through AdListenerTransformerFactory.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.options.BannerAdOptions;
import com.lanbelor.ads.banner.base.AmberBannerAdListener;
import com.lanbelor.ads.manager.listenertranformer.AdListenerTransformerFactory;

public class AmberBannerManager implements IResourceReference {

    private IAmberBannerManager mAdManager;

    public AmberBannerManager(Context context,
                              String amberAppId, String amberPlacementId,
                              AmberBannerAdListener adListener,
                              int bannerSize) {
        // This constructor takes the listener before bannerSize, while the factory method expects
        // bannerSize first, so the arguments are reordered here.
        mAdManager = AmberAdSdk.getInstance().getAdManagerFactory()
                .createAmberBannerManager(context,
                        amberAppId, amberPlacementId, bannerSize,
                        AdListenerTransformerFactory.transformBannerAdListener(adListener));
    }

    public void withAdOptions(BannerAdOptions adOptions) {
        mAdManager.withAdOptions(adOptions);
    }

    public IAdManager.MutableConf getMutableConf() {
        return mAdManager.getMutableConf();
    }

    public void setDisablePlatform(int[] platforms) {
        // The array is handed over as given; the inner manager decides how disabled platforms are
        // applied.
        mAdManager.setDisablePlatforms(platforms);
    }

    public void requestAd() {
        mAdManager.requestAd();
    }


    @Override
    public void destroy() {
        // Releases the inner manager; the wrapper holds no other resources.
        mAdManager.destroy();
    }
}
