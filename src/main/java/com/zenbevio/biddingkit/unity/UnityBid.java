package com.zenbevio.biddingkit.unity;

import com.zenbevio.biddingkit.gen.Bid;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A bid read from an OpenRTB bid response: the first bid of the first seat. The price is kept in
 * cents (the response gives USD CPM); the payload is the ad markup.
 */
public class UnityBid implements Bid {
    private final String mBidderName;
    private final String mPlacementId;
    private final String mAuctionId;
    private final String mCurrency;
    private final double mPriceCents;
    private final String mPayload;
    private final String mNurl;
    private final String mBurl;
    private final String mLurl;

    private UnityBid(String bidderName, String placementId, JSONObject response, JSONObject bid) {
        mBidderName = bidderName;
        mPlacementId = placementId;
        mAuctionId = response.optString("id");
        mCurrency = response.optString("cur", "USD");
        mPriceCents = bid.optDouble("price", 0) * 100;
        mPayload = bid.optString("adm");
        mNurl = bid.optString("nurl", null);
        mBurl = bid.optString("burl", null);
        mLurl = bid.optString("lurl", null);
    }

    /**
     * Null when the response holds no bid or cannot be read.
     */
    public static UnityBid parse(String bidderName, String placementId, String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray seats = json.optJSONArray("seatbid");
            JSONArray bids = seats == null || seats.length() == 0 ? null : seats.getJSONObject(0).optJSONArray("bid");
            if (bids == null || bids.length() == 0) {
                return null;
            }
            return new UnityBid(bidderName, placementId, json, bids.getJSONObject(0));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getBidderName() {
        return mBidderName;
    }

    @Override
    public String getPayload() {
        return mPayload;
    }

    @Override
    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public double getPrice() {
        return mPriceCents;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public String getNurl() {
        return mNurl;
    }

    public String getBurl() {
        return mBurl;
    }

    public String getLurl() {
        return mLurl;
    }

    public String getAuctionId() {
        return mAuctionId;
    }
}
