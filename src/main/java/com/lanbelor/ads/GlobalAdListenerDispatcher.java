package com.lanbelor.ads;

import com.lanbelor.ads.ad.listener.core.IAdListener;
import com.lanbelor.ads.ad.listener.core.IBannerAdListener;
import com.lanbelor.ads.ad.listener.core.IInterstitialAdListener;
import com.lanbelor.ads.ad.listener.core.IMultiAdListener;
import com.lanbelor.ads.ad.listener.core.INativeAdListener;
import com.lanbelor.ads.ad.listener.core.IRewardVideoAdListener;

/**
 * Dispatch ad event to global listener
 */
public class GlobalAdListenerDispatcher {

    private GlobalAdListenerDispatcher() {
    }

    /**
     * Detects proxy ad listener from {@link AmberAdSdk#getInitialConfig()}
     * which is implements {@link IAdListener}
     *
     * @param originAdListener The ad listener to detected
     * @return The global ad listener
     * which is as same as the type of the ad listener
     * <code>null</code> otherwise.
     */
    public static IAdListener detectAdDispatcher(IAdListener originAdListener) {

        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();

        // Before initSDK there is no config, so this returns null. It also returns null for
        // unmatched listener types or when the matching global listener was never set.
        if (initialConfig != null) {
            if (originAdListener instanceof INativeAdListener) {
                return initialConfig.mNativeAdListener;
            } else if (originAdListener instanceof IBannerAdListener) {
                return initialConfig.mBannerAdListener;
            } else if (originAdListener instanceof IInterstitialAdListener) {
                return initialConfig.mInterstitialAdListener;
            } else if (originAdListener instanceof IMultiAdListener) {
                return initialConfig.mMultiAdListener;
            }else if(originAdListener instanceof IRewardVideoAdListener) {
                return initialConfig.mRewardVideoAdListener;
            }
        }

        return null;
    }
}
