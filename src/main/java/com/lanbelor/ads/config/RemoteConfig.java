/*
 * Wraps Firebase Remote Config, applying its settings once and limiting fetches to one every six
 * hours. getString and getFirebaseRemoteConfig call syncRemoteConfig first. That call skips the
 * fetch if the last successful fetch is under six hours old, or if a fetch is already in flight.
 * Reads therefore return the currently active values at once, and newly fetched values take effect
 * only after the asynchronous fetchAndActivate completes.
 */
package com.lanbelor.ads.config;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lanbelor.ads.value.v3.UAC3Preference;
import com.lanbelor.ads.value.v3.UAC3Util;

public class RemoteConfig {

    private static final String TAG = "RemoteConfig";

    /**
     * 6 * 3600000 ms = 21,600,000 ms; dividing by 1000 gives the 21,600-second minimum fetch
     * interval passed to Firebase.
     */
    private static final long VALIDATE_TIME = 6 * 3600000; // 6h
    private static boolean isInit = false;
    private static volatile boolean sSyncing = false;
    /**
     * Starts at 0, so the first validity check measures from the epoch and always allows a fetch;
     * only a successful fetch moves it forward.
     */
    private static volatile long mLastUpdateTime = 0;

    private static FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Fast path once the settings are applied; the synchronized block re-checks the flag so
        // the settings are applied only once.
        if (isInit) {
            return config;
        }
        synchronized (RemoteConfig.class) {
            if (!isInit) {
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(VALIDATE_TIME / 1000)
                        .build();
                config.setConfigSettingsAsync(configSettings);
                isInit = true;
            }
        }
        return config;
    }

    public static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        syncRemoteConfig();
        return getRemoteConfig();
    }

    public static void syncRemoteConfig() {
        if (checkIsValidateConfig()) {
            return;
        }
        if (sSyncing) {
            return;
        }
        // Set before the fetch starts, so further calls made while it runs return early instead of
        // starting a second fetch.
        sSyncing = true;
        FirebaseRemoteConfig config = getRemoteConfig();
        Task<Boolean> task = config.fetchAndActivate();
        task.addOnCompleteListener(task1 -> {
            // Allow a later sync once this fetch has finished.
            sSyncing = false;
            if (task1.isSuccessful()) {
                mLastUpdateTime = System.currentTimeMillis();
                Log.d(TAG, "fetchAndActivate success.");

                // getString calls syncRemoteConfig again here, but mLastUpdateTime was just set,
                // so that call returns without fetching. The event is sent only if the preference
                // does not already record it, and it is marked before it is sent.
                if ("true".equals(getString("remoteconfig_arrive_tag"))) {
                    final boolean hasSent = UAC3Preference.get().hasEventSent("remoteconfig_arrive_tag");
                    if (!hasSent) {
                        UAC3Preference.get().setEventHasSent("remoteconfig_arrive_tag");
                        UAC3Util.sendEvent2Firebase("remoteconfig_arrive_tag");
                    }
                }
            } else {
                Log.d(TAG, "fetchAndActivate failure.");
            }
        });
    }

    /**
     * Is the config data validated.
     */
    private static boolean checkIsValidateConfig() {
        final long current = System.currentTimeMillis();
        // Example: a fetch 2 h ago gives 7,200,000 < 21,600,000, so the config counts as fresh and
        // no fetch runs. A failed fetch leaves the timestamp unchanged, so the next call tries
        // again.
        return current - mLastUpdateTime < VALIDATE_TIME;
    }

    public static String getString(String key) {
        return getFirebaseRemoteConfig().getString(key);
    }
}
