// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import standin.ads.Placeholder;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Placeholder.later(() -> listener.onInitializationComplete(new InitializationStatus() { }));
    }
}
