package com.zenbevio.biddingkit.bidders;

import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

/**
 * Reports auction or waterfall outcomes for an ad source; unlike the internal auction bidder,
 * these calls take no payload string.
 */
public interface Notifier {

    /**
     * Notify Client DSP that it has WON the waterfall or bidding auction.
     * @param placementId the placement Id for the ad.
     * @param adSource the ad source.
     */
    void notifyBidderWinner(String placementId, WaterfallEntry adSource);

    /**
     * Notify DSP that it has WON the bidding auction.
     * @param placementId the placement Id for the ad.
     * @param adSource the ad source.
     */
    void notifyDisplayWinner(String placementId, WaterfallEntry adSource);

    /**
     * Notify DSP that it has LOST the bidding auction.
     * @param placementId the placement Id for the ad.
     * @param adSource the ad source.
     */
    void notifyLoss(String placementId, WaterfallEntry adSource);
}
