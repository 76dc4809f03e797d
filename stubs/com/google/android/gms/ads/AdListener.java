// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }

    public void onAdFailedToLoad(LoadAdError error) { }

    public void onAdClosed() { }

    public void onAdOpened() { }

    public void onAdImpression() { }

    public void onAdClicked() { }
}
