package com.lanbelor.ads.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanbelor.ads.analytics.AdEventAnalyticsAdapter;

/**
 * Sends a click-return event when the user comes back to an activity after clicking an ad.
 */
public class AdClickRequestStatisticalManager {

    private static final AdClickRequestStatisticalManager sInstance = new AdClickRequestStatisticalManager();
    public static AdClickRequestStatisticalManager getsInstance() {
        return sInstance;
    }

    private volatile boolean isInit;
    private volatile boolean isAdClick;

    private AdEventAnalyticsAdapter mAdEventAnalyticsAdapter;

    private AdClickRequestStatisticalManager() {
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }
        // The flag is set before registering, so repeated init calls do not register the callbacks
        // twice.
        isInit = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // A resume with no pending adapter only clears the click flag.
                if (mAdEventAnalyticsAdapter == null) {
                    isAdClick = false;
                    return;
                }
                // Only these ad platform ids are tracked for click returns
                int adPlatformId = mAdEventAnalyticsAdapter.getAdPlatformId();
                if (adPlatformId != 50002 && adPlatformId != 50001
                        && adPlatformId != 50003 && adPlatformId != 50018) {
                    mAdEventAnalyticsAdapter = null;
                    isAdClick = false;
                    return;
                }
                // Only these ad type ids are tracked; 3 and 4 are full-screen types
                int adTypeId = mAdEventAnalyticsAdapter.getAdTypeId();
                if (adTypeId != 1 && adTypeId != 2
                        && adTypeId != 3 && adTypeId != 4) {
                    mAdEventAnalyticsAdapter = null;
                    isAdClick = false;
                    return;
                }
                // For types 3 and 4, coming back to the interstitial or reward ad activity itself
                // counts as the return.
                if (adTypeId == 3 || adTypeId == 4) {
                    if (AdUtil.isInterstitialOrRewardAdActivity(activity)) {
                        if (isAdClick) {
                            isAdClick = false;
                            mAdEventAnalyticsAdapter.sendAdClickReturn();
                        }
                        mAdEventAnalyticsAdapter = null;
                        return;
                    }
                }
                // Resuming any other ad activity keeps the pending click. The return is counted on
                // the next resume outside ad activities.
                if (AdUtil.isAdActivity(activity)) {
                    return;
                }
                if (isAdClick) {
                    isAdClick = false;
                    mAdEventAnalyticsAdapter.sendAdClickReturn();
                }
                // After one resume outside ad activities, the adapter is dropped whether or not a
                // click was pending.
                mAdEventAnalyticsAdapter = null;
            }
        });
    }

    /**
     * Only the latest clicked ad is kept; a new click replaces one that is still pending.
     */
    public void setAdClick(AdEventAnalyticsAdapter adEventAnalyticsAdapter) {
        mAdEventAnalyticsAdapter = adEventAnalyticsAdapter;
        isAdClick = true;
    }

}
