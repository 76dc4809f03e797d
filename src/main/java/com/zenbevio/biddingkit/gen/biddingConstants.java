package com.zenbevio.biddingkit.gen;

import com.zenbevio.biddingkit.applovin.AppLovinBidder;
import com.zenbevio.biddingkit.unity.UnityBidder;

/**
 * Names of the bidders in a waterfall; every other entry is a plain (non-bidding) source.
 */
public class biddingConstants {

    public static boolean isBidder(String entryName) {
        return UnityBidder.NAME.equals(entryName) || AppLovinBidder.NAME.equals(entryName);
    }
}
