package com.zenbevio.biddingkit.applovin;

import android.text.TextUtils;

import com.zenbevio.biddingkit.bidders.Bidder;
import com.zenbevio.biddingkit.bridge.BiddingKit;
import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.http.client.HttpResponse;
import com.zenbevio.biddingkit.http.util.RequestSender;
import com.zenbevio.biddingkit.logging.BkLog;
import com.zenbevio.biddingkit.unity.UnityBid;
import com.zenbevio.biddingkit.utils.MultiAsyncTaskExecutor;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Bidder for AppLovin API bidding: posts an OpenRTB bid request carrying the AppLovin bid token
 * for one interstitial placement; the bid's payload is the ad token the SDK loads. The response
 * has the same shape as Unity's (UnityBid reads it). requestBid blocks: call it off the main thread.
 */
public class AppLovinBidder implements Bidder {
    public static final String NAME = "APPLOVIN_BIDDER";
    /** The AppLovin auction endpoint (its host is unknown here; the stand-in server answers it). */
    public static String sBidUrl = "https://auction.applovin.example/openrtb/bid";

    private static final String TAG = "AppLovinBidder";

    private final Builder mBuilder;
    private UnityBid mBid;

    private AppLovinBidder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    public Bid requestBid(String auctionId) {
        String request;
        try {
            request = new JSONObject()
                    .put("id", auctionId)
                    .put("imp", new JSONArray().put(new JSONObject().put("id", auctionId)
                            .put("tagid", mBuilder.mPlacementId).put("instl", 1)))
                    .put("app", new JSONObject().put("bundle", mBuilder.mPackageName))
                    .put("user", new JSONObject().put("buyeruid", mBuilder.mBidToken))
                    .put("test", mBuilder.mTestMode ? 1 : 0)
                    .toString();
        } catch (Exception e) {
            return null;
        }
        HttpResponse response = RequestSender.post(sBidUrl, "application/json",
                request.getBytes(StandardCharsets.UTF_8), BiddingKit.getGlobalTimeoutMs());
        if (response == null || response.getStatus() != 200) {
            return null;
        }
        mBid = UnityBid.parse(NAME, mBuilder.mPlacementId, response.getBody());
        return mBid;
    }

    /**
     * Sends the bid's billing notice (burl) with the auction id and the winning price in USD.
     */
    public void notifyDisplayWinner(String placementId, WaterfallEntry winningBid, String auctionId) {
        UnityBid bid = mBid;
        if (bid == null || TextUtils.isEmpty(bid.getBurl()) || winningBid == null) {
            return;
        }
        String burl = bid.getBurl().replace("${AUCTION_ID}", auctionId)
                .replace("${AUCTION_PRICE}", Double.toString(winningBid.getCPMCents() / 100));
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
            HttpResponse resp = RequestSender.get(burl, 2000);
            BkLog.d(TAG, "AppLovin notifyDisplayWinner " + burl + " with http status "
                    + (resp == null ? "null" : String.valueOf(resp.getStatus())));
        });
    }

    public static class Builder {
        private final String mPackageName;
        private final String mPlacementId;
        private final String mBidToken;
        private boolean mTestMode;

        public Builder(String packageName, String placementId, String bidToken) {
            mPackageName = packageName;
            mPlacementId = placementId;
            mBidToken = bidToken;
        }

        public Builder setTestMode(boolean testMode) {
            mTestMode = testMode;
            return this;
        }

        public AppLovinBidder build() {
            return new AppLovinBidder(this);
        }
    }
}
