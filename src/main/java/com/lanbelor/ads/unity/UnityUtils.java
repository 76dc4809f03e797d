/*
 * Singleton that starts the Unity Ads SDK and guards against repeated starts. initUnity resolves
 * an app id from the argument, then the regular platform's configured id, then the bidding
 * platform's id. It then sets hasInit and either reports success at once, if the SDK is already
 * initialized, or calls UnityAds.initialize and relays its result. Every listener event carries
 * the regular platform id, even when the bidding id supplied the app id.
 */
package com.lanbelor.ads.unity;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

class UnityUtils {

    /**
     * This is volatile because the failure callback clears it outside the lock of initUnity.
     */
    private volatile boolean hasInit = false;

    private static UnityUtils sINSTANCE = new UnityUtils();

    public static UnityUtils getInstance(){
        return sINSTANCE;
    }

    private UnityUtils(){}

    public synchronized void initUnity(Context context, String appId, final OnPlatformInitListener initListener) {
        if (hasInit) {
            // Later calls return without touching the listener, so a second caller gets no start,
            // success or failure events.
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigManager.getInstance().getAppId(CfgUnity.AD_PLATFORM_ID);
            if (TextUtils.isEmpty(appId)) {
                appId = AdConfigManager.getInstance().getAppId(CfgUnity.BIDDING_AD_PLATFORM_ID);
                if (TextUtils.isEmpty(appId)) {
                    // 没有找到该广告商的 AppId
                    if (initListener != null) {
                        // Start is reported here so that the failure is still preceded by a start
                        // event.
                        initListener.onInitStart();
                        initListener.onInitFailure(CfgUnity.AD_PLATFORM_ID, InitError.NO_APP_KEY);
                    }
                    return;
                }
            }
        }
        // The flag is set before the async initialize so that concurrent or repeated callers
        // return early.
        hasInit = true; // 表示该初始化的任务已启动成功

        if (initListener != null) {
            initListener.onInitStart();
        }

        final boolean isDebug = AmberAdSdk.getInstance().isTestAd();
        UnityAds.setDebugMode(isDebug);
        // If the SDK is already initialized, success is reported immediately without a second
        // initialize call.
        if (UnityAds.isInitialized()) {
            if (initListener != null) {
                initListener.onInitSuccess(CfgUnity.AD_PLATFORM_ID);
            }
        } else {
            UnityAds.initialize(context, appId, isDebug, true, new IUnityAdsInitializationListener() {

                @Override
                public void onInitializationComplete() {
                    if (initListener != null) {
                        initListener.onInitSuccess(CfgUnity.AD_PLATFORM_ID);
                    }
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    // Clearing the flag lets the next initUnity call try again.
                    hasInit = false;
                    if (initListener != null) {
                        initListener.onInitFailure(CfgUnity.AD_PLATFORM_ID,
                                InitError.create(unityAdsInitializationError.toString()));
                    }
                }
            });
        }
    }

}
