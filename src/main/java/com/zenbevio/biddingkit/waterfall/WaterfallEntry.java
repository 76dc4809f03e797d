/*
 * Declares read access to an entry's name, its CPM value in cents, and its bid.
 */
package com.zenbevio.biddingkit.waterfall;

import com.zenbevio.biddingkit.gen.Bid;

public interface WaterfallEntry {
    String getEntryName();

    double getCPMCents();

    Bid getBid();
}
