package com.zenbevio.biddingkit.bidders;

import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONObject;

/**
 * Internal unity auction bidder with notification
 *
 */
public interface InternalAuctionBidderWithNotifier extends Bidder {
    /**
     * Request data to the bidder required for UnityAds to run the auction. This may call the
     * ads backend.
     *
     * @param appPlacementId the ad ID/placement.
     *
     * @return data
     */
    Bid requestBid(String appPlacementId);

    /**
     * Retrieves the payload from the latest bid
     *
     * @param appPlacementId the ad ID/placement.
     * @return JSONObject, can be null
     */
    JSONObject getPayload(String appPlacementId);

    /**
     * Notify Client DSP that it has won the auction
     *
     * @param appPlacementId the ad ID/placement.
     * @param winningBid the winning bid object.
     * @param payload the JSONObject as a string.
     */
    void notifyBidderWinner(String appPlacementId, WaterfallEntry winningBid, String payload);

    /**
     * Notify DSP that it has won the auction.
     *
     * @param appPlacementId the ad ID/placement.
     * @param winningBid the winning bid object.
     * @param payload the JSONObject as a string.
     */
    void notifyDisplayWinner(String appPlacementId, WaterfallEntry winningBid, String payload);

    /**
     * Notify DSP that it has lost the auction.
     *
     * @param appPlacementId the ad ID/placement.
     * @param losingBid the losing bid object.
     * @param payload the JSONObject as a string.
     */
    void notifyLoss(String appPlacementId, WaterfallEntry losingBid, String payload);
}
