// Stand-in for the Facebook Bidding Kit (not served here): only what FBBiddingAdapter and FacebookAdPlatformCreator call.
package com.facebook.biddingkit.bidders;

public interface BidderWithNotifier {
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
