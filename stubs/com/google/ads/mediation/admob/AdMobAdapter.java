// Stand-in for the Google Mobile Ads AdMob mediation adapter class (play-services-ads, not served
// here): the AdMob adapters name it only as the key of the "npa" network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
