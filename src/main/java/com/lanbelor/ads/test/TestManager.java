/*
 * Optional test hook for ad loading, looked up only when the SDK is in test-ad mode. getInstance
 * asks ImplUtil for a TestManager implementation and swallows any failure. The static helpers
 * forward to it when one is found and otherwise return their input unchanged, so normal paths get
 * the original controller data and load listener.
 */
package com.lanbelor.ads.test;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.data.ControllerData;

public abstract class TestManager {
    protected TestManager() {}

    /**
     * Returns null outside test-ad mode or when the lookup throws. Nothing is cached, so the
     * lookup runs again on every call.
     */
    protected static TestManager getInstance() {
        TestManager instance = null;
        try {
            if (AmberAdSdk.getInstance().isTestAd()) {
                instance = ImplUtil.getInstance(TestManager.class);
            }
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Calls getInstance twice, once to test and once to forward, so both lookups must find the
     * implementation.
     */
    public static ControllerData tryOverrideControllerData(String placement, ControllerData controllerData) {
        if (getInstance() != null) {
            return getInstance().innerTryOverrideControllerData(placement, controllerData);
        }
        return controllerData;
    }

    public static AdLifecycleListenerContract.LoadListener<IAd> createInLoadListenerProxy(AdLifecycleListenerContract.LoadListener<IAd> listener) {
        if (getInstance() != null) {
            return getInstance().innerCreateInLoadListenerProxy(listener);
        }
        return listener;
    }

    /**
     * Package-private, so only a subclass in this package can supply the overrides.
     */
    abstract ControllerData innerTryOverrideControllerData(String placement, ControllerData controllerData);

    abstract AdLifecycleListenerContract.LoadListener<IAd> innerCreateInLoadListenerProxy(AdLifecycleListenerContract.LoadListener<IAd> listener);

}
