package com.lanbelor.ads.ad.base;

import android.os.SystemClock;

/**
 * Request, fill and show times of one ad, on the elapsedRealtime clock.
 */
public class AdRequestTimeInfo {
    private long mAdRequestTime;
    private long mAdFillTime;
    private long mAdShowTime;

    public void notifyAdRequest() {
        mAdRequestTime = SystemClock.elapsedRealtime();
    }

    public void notifyAdLoadSuccess() {
        mAdFillTime = SystemClock.elapsedRealtime();
    }

    public void notifyAdShow() {
        mAdShowTime = SystemClock.elapsedRealtime();
    }

    public long getAdRequestTime() {
        return mAdRequestTime;
    }

    public long getAdFillTime() {
        return mAdFillTime;
    }

    public long getAdShowTime() {
        return mAdShowTime;
    }
}
