/*
 * Holds a test-only switch, set at runtime by broadcast, that disables ad reuse. init() registers
 * a receiver for a fixed action on the global context, once only. Each matching intent that
 * carries the disable_ads_cache extra overwrites the flag. isDisableAdsReuseMode reports the flag
 * only while the SDK is in test-ad mode.
 */
package com.lanbelor.ads.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.AmberAdLog;

public class TestGlobalConfiguration {
    private static final TestGlobalConfiguration sInstance = new TestGlobalConfiguration();
    private static final String TAG = TestGlobalConfiguration.class.getSimpleName();

    private boolean isDisableAdsCacheMode;

    private TestGlobalConfiguration() {}

    public static TestGlobalConfiguration getInstance() {
        return sInstance;
    }

    private static final String ACTION = "com.lanbelor.ads.test.global_configuration";
    private static final String KEY_DISABLE_ADS_CACHE = "disable_ads_cache";
    /**
     * Guards init, so repeated calls register only one receiver.
     */
    private volatile boolean mInit;

    public synchronized void init() {
        if (!mInit)  {
            mInit = true;
            IntentFilter filter = new IntentFilter(ACTION);
            GlobalConfig.getInstance().getGlobalContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        if (ACTION.equals(intent.getAction())) {
                            // An intent without the extra leaves the flag as it was; an extra of
                            // true turns the mode on and false turns it off.
                            if (intent.hasExtra(KEY_DISABLE_ADS_CACHE)) {
                                isDisableAdsCacheMode = intent.getBooleanExtra(KEY_DISABLE_ADS_CACHE, false);
                                AmberAdLog.i(TAG + "=>isDisableAdsCacheMode:" + isDisableAdsCacheMode);
                            }
                        }
                    }
                }
            }, filter);
        }
    }

    /**
     * Both conditions must hold: outside test-ad mode this returns false, even after a broadcast
     * set the extra to true.
     */
    public boolean isDisableAdsReuseMode() {
        return AmberAdSdk.getInstance().isTestAd() && isDisableAdsCacheMode;
    }
}
