/*
 * Receives the result of a bid request: either a bid with win and loss notification, or an error
 * string.
 */
package com.zenbevio.biddingkit.bidders;

import com.zenbevio.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bidWithWinNotification);
    void handleBidResponseFailure(String error);
}
