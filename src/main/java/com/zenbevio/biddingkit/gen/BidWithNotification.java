package com.zenbevio.biddingkit.gen;

/**
 * A bid that can report its own win or loss back to the bidder.
 */
public interface BidWithNotification extends Bid {

    /**
     * Notify bidder of a bid loss.
     */
    void notifyLoss();

    /**
     * Notify bidder of a bid win.
     */
    void notifyWin();
}
