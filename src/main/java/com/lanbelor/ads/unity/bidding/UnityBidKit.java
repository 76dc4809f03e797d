/*
 * Runs one Unity bid for an interstitial placement. bid first asks the Unity platform creator for
 * a bidder token. With a non-empty token, it moves onto a shared executor, logs a bidding request,
 * builds a UnityBidder with the app package name and the test flag, and requests a bid under a
 * fresh random identifier. A bid counts only if it has a positive price and a non-empty payload,
 * and the result is reported to OnBidCallback.
 */
package com.lanbelor.ads.unity.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.unity.UnityAdPlatformCreator;
import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.gen.UnityAdFormat;
import com.zenbevio.biddingkit.unity.UnityBidder;
import com.zenbevio.biddingkit.utils.MultiAsyncTaskExecutor;
import com.zenbevio.biddingkit.utils.RandomString;

public class UnityBidKit {

    private UnityBidKit(){}

    public static void bid(UnityBiddingController controller, OnBidCallback callback) {
        UnityAdPlatformCreator.get().fetchBidderToken(bidToken -> {
            // An empty token fails at once on the token callback's thread, without building a
            // bidder.
            if (TextUtils.isEmpty(bidToken)) {
                callback.onBidFailure("bidToken is null");
                return;
            }
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
                controller.getAnalyticsAdapter().sendAdRequest4Bidding();
                Context cxt = GlobalConfig.getInstance().getGlobalContext();
                // The format is always interstitial, whatever the controller's ad type.
                UnityAdFormat format = UnityAdFormat.INTERSTITIAL(controller.getSdkPlacementId());
                UnityBidder bidder = (UnityBidder) new UnityBidder.Builder(cxt.getPackageName(), "Android", format,
                        bidToken).setTestMode(AmberAdSdk.getInstance().isTestAd()).build();
                // The same random identifier is sent with the bid request and passed to
                // onBidSuccess, where it fills the parameter named bidderToken.
                String identifier = RandomString.get();
                Bid bid = bidder.requestBid(identifier);
                if (bid != null && bid.getPrice() > 0.0d &&
                        !TextUtils.isEmpty(bid.getPayload())) {
                    callback.onBidSuccess(bidder, identifier, bid);
                } else {
                    // Failure reasons are checked in the same order as the success test, so the
                    // first failing condition names the reason; for example, a bid with price 0
                    // and an empty payload reports the price.
                    if (bid == null) {
                        callback.onBidFailure("unity bid is null");
                    } else if (bid.getPrice() <= 0.0d) {
                        callback.onBidFailure("unity bid price is not greater than 0");
                    } else if (TextUtils.isEmpty(bid.getPayload())) {
                        callback.onBidFailure("unity bid payload is null");
                    } else {
                        callback.onBidFailure("unity bid is invalid");
                    }
                }
            });
        });
    }

    public interface OnBidCallback {
        void onBidSuccess(UnityBidder bidder, String bidderToken, Bid bid);
        void onBidFailure(String error);
    }
}
