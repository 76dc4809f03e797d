package com.zenbevio.biddingkit.bidders;

/**
 * Why a bid lost, as sent in a loss notice (${AUCTION_LOSS}).
 */
public enum LossCode {
    NO_BID("1"),
    OUTBID("102");

    private final String mStringValue;

    LossCode(String stringValue) {
        mStringValue = stringValue;
    }

    public String getStringValue() {
        return mStringValue;
    }
}
