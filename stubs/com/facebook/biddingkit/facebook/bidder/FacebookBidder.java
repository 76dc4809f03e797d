// Stand-in for the Facebook Bidding Kit (not served here): only what FBBiddingAdapter and FacebookAdPlatformCreator call.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import standin.ads.Placeholder;

/** Bids Placeholder.bidCents("FACEBOOK_BIDDER") cents for the given placement, after a short delay. */
public class FacebookBidder {
    public static final String NAME = "FACEBOOK_BIDDER";

    public static class Builder {
        private final String placementId;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String token) {
            this.placementId = placementId;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return callback -> Placeholder.later(() -> {
                if (Placeholder.noFill) {
                    callback.handleBidResponseFailure("No bid");
                    return;
                }
                double price = Placeholder.bidCents(NAME);
                callback.handleBidResponse(new BidWithNotification() {
                    public String getPlacementId() {
                        return placementId;
                    }

                    public String getPayload() {
                        return "standin-bid-payload";
                    }

                    public double getPrice() {
                        return price;
                    }

                    public void notifyWin() { }

                    public void notifyLoss() { }
                });
            });
        }
    }
}
