/*
 * A read-only view of a bid: its bidder, payload, currency, price and placement.
 */
package com.zenbevio.biddingkit.gen;

public interface Bid {
    String getBidderName();
    String getPayload();
    String getCurrency();
    double getPrice();
    String getPlacementId();
}
