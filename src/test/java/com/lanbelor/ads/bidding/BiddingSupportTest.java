package com.lanbelor.ads.bidding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BiddingSupportTest {

    @Test
    public void loadMethodsSixToTenAreBidding() {
        BiddingSupport support = BiddingSupport.getInstance();
        assertTrue(support.isBiddingLoadMethod(6) && support.isBiddingLoadMethod(10));
        assertFalse(support.isBiddingLoadMethod(5) || support.isBiddingLoadMethod(11));
    }
}
