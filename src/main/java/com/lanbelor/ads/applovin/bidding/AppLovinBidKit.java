package com.lanbelor.ads.applovin.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.applovin.AppLovinAdPlatformCreator;
import com.zenbevio.biddingkit.applovin.AppLovinBidder;
import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.utils.MultiAsyncTaskExecutor;
import com.zenbevio.biddingkit.utils.RandomString;

/**
 * AppLovin API bidding: the bid token, then one bid for the controller's placement. The callback
 * runs on the bidding thread.
 */
public class AppLovinBidKit {

    private AppLovinBidKit() {
    }

    public static void bid(AppLovinBiddingController controller, OnBidCallback callback) {
        AppLovinAdPlatformCreator.get().fetchBidderToken(bidToken -> {
            if (TextUtils.isEmpty(bidToken)) {
                callback.onBidFailure("bidToken is null");
                return;
            }
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
                controller.getAnalyticsAdapter().sendAdRequest4Bidding();
                Context cxt = GlobalConfig.getInstance().getGlobalContext();
                AppLovinBidder bidder = new AppLovinBidder.Builder(cxt.getPackageName(), controller.getSdkPlacementId(),
                        bidToken).setTestMode(AmberAdSdk.getInstance().isTestAd()).build();
                String identifier = RandomString.get();
                Bid bid = bidder.requestBid(identifier);
                if (bid != null && bid.getPrice() > 0.0d && !TextUtils.isEmpty(bid.getPayload())) {
                    callback.onBidSuccess(bidder, identifier, bid);
                } else {
                    callback.onBidFailure(bid == null ? "applovin bid is null" : "applovin bid is invalid");
                }
            });
        });
    }

    public interface OnBidCallback {
        void onBidSuccess(AppLovinBidder bidder, String auctionId, Bid bid);

        void onBidFailure(String error);
    }
}
