/*
 * Holds one cached interstitial ad with its manager, request time and load-failure flag; isOutTime
 * judges expiry from the request time alone, and loadError is only stored and returned.
 */
package com.pririvo.app.ad;

import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.manager.AmberInterstitialManager;

public class InterstitialCacheAd {

    private AmberInterstitialAd amberInterstitialAd;
    private AmberInterstitialManager amberInterstitialManager;
    /**
     * Set at construction, so a new entry starts unexpired; setting it to 0 makes isOutTime report
     * expired at once.
     */
    private long requestTime = System.currentTimeMillis();
    private boolean loadError;

    public AmberInterstitialAd getAmberInterstitialAd() {
        return amberInterstitialAd;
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

        //600s
        long currentTime = 600;
        // Long division truncates to whole seconds before widening to double; the limit is 2400 s,
        // so 2,400,999 ms stays valid and 2,401,000 ms expires.
        double tempTime = (System.currentTimeMillis() - requestTime) / 1000;
        return tempTime > currentTime * 4;
    }

    public void setAmberInterstitialAd(AmberInterstitialAd amberInterstitialAd) {
        this.amberInterstitialAd = amberInterstitialAd;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public AmberInterstitialManager getAmberInterstitialManager() {
        return amberInterstitialManager;
    }

    public void setAmberInterstitialManager(AmberInterstitialManager amberInterstitialManager) {
        this.amberInterstitialManager = amberInterstitialManager;
    }
}
