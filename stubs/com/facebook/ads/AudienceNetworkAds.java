// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;

import standin.ads.Placeholder;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Placeholder.watch(context);
    }
}
