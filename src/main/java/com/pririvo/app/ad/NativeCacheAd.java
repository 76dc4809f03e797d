/*
 * Holds one cached native ad view with its multi-native manager, request time and load-failure
 * flag; isOutTime judges expiry from the request time alone.
 */
package com.pririvo.app.ad;

import android.view.View;

import com.lanbelor.ads.manager.AmberMultiNativeManager;

public class NativeCacheAd {

    private View amberNativeAd;
    private AmberMultiNativeManager amberNativeManager;
    /**
     * Stamped at construction; setting it to 0 makes isOutTime return true immediately.
     */
    private long requestTime = System.currentTimeMillis();
    private boolean loadError;

    public View getAmberNativeAd() {
        return amberNativeAd;
    }

    public void setAmberNativeAd(View amberNativeAd) {
        this.amberNativeAd = amberNativeAd;
    }

    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public boolean isOutTime() {
        if (requestTime == 0) {
            return true;
        }

        long currentTime = 600;
        // Elapsed milliseconds become whole seconds by long division before widening, so expiry
        // needs more than 2400, for example 2401 s.
        double tempTime = (System.currentTimeMillis() - requestTime) / 1000;
        return tempTime > currentTime * 4;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public AmberMultiNativeManager getAmberNativeManager() {
        return amberNativeManager;
    }

    public void setAmberNativeManager(AmberMultiNativeManager amberNativeManager) {
        this.amberNativeManager = amberNativeManager;
    }
}
