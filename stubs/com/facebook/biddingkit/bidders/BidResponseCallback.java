// Stand-in for the Facebook Bidding Kit (not served here): only what FBBiddingAdapter and FacebookAdPlatformCreator call.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bid);

    void handleBidResponseFailure(String error);
}
