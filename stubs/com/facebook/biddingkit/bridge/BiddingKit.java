// Stand-in for the Facebook Bidding Kit (not served here): only what FBBiddingAdapter and FacebookAdPlatformCreator call.
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    public static void init(Context context) { }
}
