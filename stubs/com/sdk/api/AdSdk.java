// Stand-in for the Admixer ("Tenom") ad SDK (com.sdk.api, not served here): only what the Admixer adapters call.
package com.sdk.api;

import android.content.Context;

import standin.ads.Placeholder;

public class AdSdk {
    /** Error code of a load that finds no ad above the floor. */
    public static final int NO_FILL = 204;

    public static void enableLog() { }

    public static void setTestDataEnable(boolean enable) { }

    public static boolean isPersonalizationEnabled(Context context, boolean agreed) {
        return agreed;
    }

    public static void init(Context context, String bundle, boolean eea, boolean personalized) {
        Placeholder.watch(context);
    }

    /** The bid price in USD eCPM, or -1 (no fill) when it is under the floor. */
    static double price(Double floor) {
        double price = Placeholder.bidCents("ADMIXER") / 100;
        return Placeholder.noFill || (floor != null && price < floor) ? -1 : price;
    }
}
