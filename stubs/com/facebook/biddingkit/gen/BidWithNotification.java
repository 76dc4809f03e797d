// Stand-in for the Facebook Bidding Kit (not served here): only what FBBiddingAdapter and FacebookAdPlatformCreator call.
package com.facebook.biddingkit.gen;

public interface BidWithNotification {
    String getPlacementId();

    String getPayload();

    double getPrice();

    void notifyWin();

    void notifyLoss();
}
