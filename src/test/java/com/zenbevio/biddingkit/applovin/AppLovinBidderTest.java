package com.zenbevio.biddingkit.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zenbevio.biddingkit.gen.Bid;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLovinBidderTest {
    private HttpServer server;
    private String base;
    private String bidUrl;
    private volatile String answer;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void startAuctionServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        bidUrl = AppLovinBidder.sBidUrl;
        AppLovinBidder.sBidUrl = base + "/bid";
    }

    @After
    public void stop() {
        AppLovinBidder.sBidUrl = bidUrl;
        server.stop(0);
    }

    @Test
    public void theBidIsReadInCentsAndItsBillingNoticeCarriesAuctionAndPrice() throws Exception {
        answer = "{\"id\":\"a1\",\"seatbid\":[{\"bid\":[{\"price\":1.25,\"adm\":\"ad-token\",\"burl\":\""
                + base + "/billed?a=${AUCTION_ID}&p=${AUCTION_PRICE}\"}]}]}";
        AppLovinBidder bidder = new AppLovinBidder.Builder("com.pririvo", "unit", "token").build();

        Bid bid = bidder.requestBid("a1");
        assertEquals(125, bid.getPrice(), 1e-9);
        assertEquals("ad-token", bid.getPayload());
        assertEquals("/bid", requests.take());

        bidder.notifyDisplayWinner(null, new WaterfallEntry() {
            public String getEntryName() {
                return AppLovinBidder.NAME;
            }

            public double getCPMCents() {
                return bid.getPrice();
            }

            public Bid getBid() {
                return bid;
            }
        }, "a1");
        assertEquals("/billed?a=a1&p=1.25", requests.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void anAnswerWithoutSeatBidIsNoBid() {
        answer = "{\"id\":\"a1\",\"seatbid\":[]}";
        assertNull(new AppLovinBidder.Builder("com.pririvo", "unit", "token").build().requestBid("a1"));
    }
}
