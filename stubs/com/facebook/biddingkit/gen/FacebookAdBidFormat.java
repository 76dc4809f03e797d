// Stand-in for the Facebook Bidding Kit (not served here): only what FBBiddingAdapter and FacebookAdPlatformCreator call.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    NATIVE, NATIVE_BANNER, INTERSTITIAL, REWARDED_VIDEO
}
