/*
 * Declares a contract for adding bids or entries, iterating the entries, and producing a copy of
 * the waterfall.
 */
package com.zenbevio.biddingkit.waterfall;

import com.zenbevio.biddingkit.gen.Bid;

public interface Waterfall {
    void insert(Bid bid);
    void insert(WaterfallEntry entry);

    Iterable<WaterfallEntry> entries();

    Waterfall createWaterfallCopy();
}
