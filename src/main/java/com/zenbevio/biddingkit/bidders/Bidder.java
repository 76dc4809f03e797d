package com.zenbevio.biddingkit.bidders;

/**
 * Defines the interface for bidders without notification ability.
 */
public interface Bidder {
    /**
     * Returns the name of this bidder that can be used in human readable devtool network logs to
     * explicitly identify it. It doesn't necessarily have to be unique.
     *
     * @return bidder name
     */
    String getBidderName();
}
