// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads;

/** Each placeholder impression is worth 1000 micros (0.001 USD), precision 1 (estimated). */
public class AdValue {
    public static final AdValue PLACEHOLDER = new AdValue();

    public long getValueMicros() {
        return 1000;
    }

    public String getCurrencyCode() {
        return "USD";
    }

    public int getPrecisionType() {
        return 1;
    }
}
