package com.lanbelor.ads.bidding;

import com.renrafen.lib.protocol.impl.ImplUtil;

/**
 * Whether a load method is a bidding one. The instance is BiddingSupportImpl, made by ImplUtil.
 */
public abstract class BiddingSupport {

    public static BiddingSupport getInstance() {
        return ImplUtil.getInstance(BiddingSupport.class);
    }

    public abstract boolean isBiddingLoadMethod(int loadMethod);
}
