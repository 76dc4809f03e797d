package com.zenbevio.biddingkit.bidders;

/**
 * A Bidder that reports its bid through a callback instead of returning it.
 */
public interface BidderWithNotifier extends Bidder {
    /**
     * Requests a bid from a third-party bidder. Implementations should communicate with the bidder server
     * and ensure that {@code callback#handleBidResponse} is called with either a non-null {@link BidWithNotification}
     * representing either the bid or an empty bid. If an error occurred
     * {@code callback#handleBidResponseFailure} should be called
     *
     * @param callback the on completion callback
     */
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
