// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "standin-bidder-token";
    }
}
