/*
 * Answers whether a source uses the bidding load method by delegating to BiddingHelper.
 */
package com.lanbelor.ads.bidding;

/**
 * 是否支持Bidding类广告加载方式
 *
 */
public class BiddingSupportImpl extends BiddingSupport {

    private BiddingSupportImpl() {
    }

    @Override
    public boolean isBiddingLoadMethod(int source) {
        return BiddingHelper.isBiddingLoadMethod(source);
    }
}
