// Stand-in for Unity Ads (unity-ads, not served here): only what the Unity adapters call.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import standin.ads.Placeholder;

/** Initialises after a short delay; a placement is ready after its load, until it is shown. */
public class UnityAds {
    private static boolean initialized;
    private static final Set<String> READY = new HashSet<>();

    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static void setDebugMode(boolean debug) { }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, boolean perPlacementLoad,
                                  IUnityAdsInitializationListener listener) {
        Placeholder.later(() -> {
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    /** A bid token once initialised, else null. */
    public static String getToken() {
        return initialized ? "standin-unity-token" : null;
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        Placeholder.later(() -> {
            if (Placeholder.noFill) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
            } else {
                READY.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, null, listener);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!READY.remove(placementId) || activity == null) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Not ready");
            return;
        }
        Placeholder.show(activity, null, () -> listener.onUnityAdsShowStart(placementId),
                () -> listener.onUnityAdsShowClick(placementId),
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }
}
