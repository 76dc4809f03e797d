/*
 * Static entry point that forwards page-view events to the AdPvAnalytics instance supplied by the
 * SDK, which implements realSend.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;

public abstract class AdPvAnalytics {

    public static void sendAdPvEvent(Context context, String name, String... adIds) {
        AdPvAnalytics adPvAnalytics = AmberAdSdk.getInstance().getAdPvAnalytics();
        adPvAnalytics.realSend(context, name, adIds);
    }

    public abstract void realSend(Context context, String name, String... adIds);
}
