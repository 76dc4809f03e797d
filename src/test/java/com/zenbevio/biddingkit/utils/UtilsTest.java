package com.zenbevio.biddingkit.utils;

import static org.junit.Assert.assertArrayEquals;

import com.zenbevio.biddingkit.applovin.AppLovinBidder;
import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.unity.UnityBidder;
import static com.zenbevio.biddingkit.unity.UnityNotifierTest.entry;
import com.zenbevio.biddingkit.waterfall.Waterfall;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class UtilsTest {

    @Test
    public void theTwoHighestBiddersComeFirstAndPlainSourcesDoNotCount() {
        WaterfallEntry unity300 = entry(UnityBidder.NAME, 300);
        WaterfallEntry appLovin500 = entry(AppLovinBidder.NAME, 500);
        WaterfallEntry unity400 = entry(UnityBidder.NAME, 400);
        List<WaterfallEntry> entries = Arrays.asList(unity300, entry("admob", 900), appLovin500, unity400);
        Waterfall waterfall = new Waterfall() {
            public void insert(Bid bid) {
            }

            public void insert(WaterfallEntry entry) {
            }

            public Iterable<WaterfallEntry> entries() {
                return entries;
            }

            public Waterfall createWaterfallCopy() {
                return this;
            }
        };
        assertArrayEquals(new WaterfallEntry[]{appLovin500, unity400}, Utils.getFirstAndSecondBidderEntries(waterfall));
    }
}
