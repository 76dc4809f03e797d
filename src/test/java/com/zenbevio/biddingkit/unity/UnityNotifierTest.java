package com.zenbevio.biddingkit.unity;

import static org.junit.Assert.assertEquals;

import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityNotifierTest {

    public static WaterfallEntry entry(String name, double cents) {
        return new WaterfallEntry() {
            public String getEntryName() {
                return name;
            }

            public double getCPMCents() {
                return cents;
            }

            public Bid getBid() {
                return null;
            }
        };
    }

    private static UnityNotifier notifier() {
        UnityNotifier notifier = new UnityNotifier();
        notifier.setBid(UnityBid.parse(UnityBidder.NAME, "p", "{\"id\":\"a1\",\"seatbid\":[{\"bid\":[{\"price\":3.2,"
                + "\"adm\":\"m\",\"nurl\":\"n?a=${AUCTION_ID}&p=${AUCTION_PRICE}\","
                + "\"lurl\":\"l?a=${AUCTION_ID}&r=${AUCTION_LOSS}&p=${AUCTION_PRICE}\"}]}]}"));
        return notifier;
    }

    @Test
    public void theWinNoticeCarriesAuctionAndPriceAndGoesOnlyForTheUnityEntry() {
        assertEquals("n?a=a1&p=3.2", notifier().processNUrl(entry(UnityBidder.NAME, 320)));
        assertEquals("", notifier().processNUrl(entry("OTHER", 320)));
    }

    @Test
    public void theLossNoticeSaysOutbidWithTheWinningPriceOrNoBid() {
        assertEquals("l?a=a1&r=102&p=4.5", notifier().processLUrl(entry("OTHER", 450)));
        assertEquals("l?a=a1&r=1&p=${AUCTION_PRICE}", notifier().processLUrl(null));
    }
}
