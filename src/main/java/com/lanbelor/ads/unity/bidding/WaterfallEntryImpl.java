package com.lanbelor.ads.unity.bidding;

import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

class WaterfallEntryImpl implements WaterfallEntry {
    private final Bid mBid;
    private final double mCpmCents;
    private final String mEntryName;

    WaterfallEntryImpl(Bid bid, double cpmCents, String entryName) {
        mBid = bid;
        mCpmCents = cpmCents;
        mEntryName = entryName;
    }

    @Override
    public String getEntryName() {
        return mEntryName;
    }

    @Override
    public double getCPMCents() {
        return mCpmCents;
    }

    @Override
    public Bid getBid() {
        return mBid;
    }
}
