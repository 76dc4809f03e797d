// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.mediation;

import standin.ads.Placeholder;

/** Revenue per impression in USD: Placeholder.bidCents("APPLOVIN") / 100 / 1000. */
public class MaxAd {
    public double getRevenue() {
        return Placeholder.bidCents("APPLOVIN") / 100 / 1000;
    }
}
