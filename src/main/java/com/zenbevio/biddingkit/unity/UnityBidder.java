package com.zenbevio.biddingkit.unity;

import android.content.Context;

import com.zenbevio.biddingkit.bidders.Bidder;
import com.zenbevio.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.zenbevio.biddingkit.bridge.BiddingKit;
import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.gen.UnityAdFormat;
import com.zenbevio.biddingkit.http.client.HttpResponse;
import com.zenbevio.biddingkit.http.util.RequestSender;
import com.zenbevio.biddingkit.logging.BkLog;
import com.zenbevio.biddingkit.utils.Utils;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Header bidder for Unity Ads: posts an OpenRTB bid request carrying the Unity bid token to the
 * auction server and reads the bid; win, display and loss notices go through UnityNotifier.
 * requestBid blocks: call it off the main thread.
 */
public class UnityBidder implements InternalAuctionBidderWithNotifier {
    public static final String NAME = "UNITY_BIDDER";
    /** The Unity auction endpoint (its host is unknown here; the stand-in server answers it). */
    public static String sBidUrl = "https://auction.unityads.example/openrtb/bid";

    private static final String TAG = "UnityBidder";

    private final Builder mBuilder;
    private final UnityNotifier mNotifier = new UnityNotifier();

    private UnityBidder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public JSONObject getPayload(String auctionId) {
        Context context = BiddingKit.getAppContext();
        UnityAdFormat format = mBuilder.mFormat;
        boolean landscape = Utils.isLandscape(context);
        try {
            JSONObject video = new JSONObject()
                    .put("w", format.getWidth(landscape))
                    .put("h", format.getHeight(landscape))
                    .put("linearity", format.getLinearity())
                    .put("sequence", format.getSequence());
            JSONObject imp = new JSONObject()
                    .put("id", auctionId)
                    .put("tagid", format.getPlacementId())
                    .put("instl", format.getInstl())
                    .put(format.getFormatLabel(), video);
            JSONObject app = new JSONObject()
                    .put("bundle", mBuilder.mPackageName)
                    .put("name", Utils.getApplicationName(context))
                    .put("ver", Utils.getVersionName(context));
            JSONObject device = new JSONObject()
                    .put("os", mBuilder.mPlatform)
                    .put("ua", Utils.getUserAgent(context))
                    .put("ifa", Utils.getIdfa(context))
                    .put("lmt", Utils.getLimitAdTrackingEnabled(context) ? 1 : 0)
                    .put("connectiontype", Utils.getConnectionType(context))
                    .put("carrier", Utils.getCarrier(context))
                    .put("w", Utils.getScreenWidth(context))
                    .put("h", Utils.getScreenHeight(context));
            return new JSONObject()
                    .put("id", auctionId)
                    .put("imp", new JSONArray().put(imp))
                    .put("app", app)
                    .put("device", device)
                    .put("user", new JSONObject().put("buyeruid", mBuilder.mBidToken))
                    .put("test", mBuilder.mTestMode ? 1 : 0)
                    .put("at", 1)
                    .put("tmax", BiddingKit.getGlobalTimeoutMs())
                    .put("cur", new JSONArray().put("USD"));
        } catch (Exception e) {
            BkLog.e(TAG, "Failed to build the bid request", e);
            return new JSONObject();
        }
    }

    /**
     * The bid, or null when there is none (no answer, no bid, or not status 200).
     */
    @Override
    public Bid requestBid(String auctionId) {
        HttpResponse response = RequestSender.post(sBidUrl, "application/json",
                getPayload(auctionId).toString().getBytes(StandardCharsets.UTF_8), BiddingKit.getGlobalTimeoutMs());
        if (response == null || response.getStatus() != 200) {
            return null;
        }
        UnityBid bid = UnityBid.parse(NAME, mBuilder.mFormat.getPlacementId(), response.getBody());
        mNotifier.setBid(bid);
        return bid;
    }

    @Override
    public void notifyBidderWinner(String placementId, WaterfallEntry winningBid, String auctionId) {
        mNotifier.notifyBidderWinner(auctionId, winningBid);
    }

    @Override
    public void notifyDisplayWinner(String placementId, WaterfallEntry winningBid, String auctionId) {
        mNotifier.notifyDisplayWinner(auctionId, winningBid);
    }

    @Override
    public void notifyLoss(String placementId, WaterfallEntry losingBid, String auctionId) {
        mNotifier.notifyLoss(auctionId, losingBid);
    }

    public static class Builder {
        private final String mPackageName;
        private final String mPlatform;
        private final UnityAdFormat mFormat;
        private final String mBidToken;
        private boolean mTestMode;

        public Builder(String packageName, String platform, UnityAdFormat format, String bidToken) {
            mPackageName = packageName;
            mPlatform = platform;
            mFormat = format;
            mBidToken = bidToken;
        }

        public Builder setTestMode(boolean testMode) {
            mTestMode = testMode;
            return this;
        }

        public Bidder build() {
            return new UnityBidder(this);
        }
    }
}
