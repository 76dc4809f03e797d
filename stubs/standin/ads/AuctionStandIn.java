// Stand-in for the Unity Ads and AppLovin auction servers the bidding kit posts to (UnityBidder,
// AppLovinBidder): every bid request gets one OpenRTB bid at Placeholder.bidCents(bidder) and
// notice URLs (win, billing, loss) that this server also answers. Not part of any real service.
package standin.ads;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

import standin.StandInServer;

public final class AuctionStandIn {

    private AuctionStandIn() {
    }

    public static void register() {
        StandInServer.handle("auction.unityads.example", "/openrtb/bid", ex -> bid(ex, "UNITY_BIDDER"));
        StandInServer.handle("auction.applovin.example", "/openrtb/bid", ex -> bid(ex, "APPLOVIN_BIDDER"));
        StandInServer.handle("auction.unityads.example", "/notice", ex -> StandInServer.reply(ex, 204, ""));
        StandInServer.handle("auction.applovin.example", "/notice", ex -> StandInServer.reply(ex, 204, ""));
    }

    private static void bid(HttpExchange ex, String bidder) throws IOException {
        String id;
        try {
            id = new JSONObject(StandInServer.body(ex)).optString("id");
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "");
            return;
        }
        String notice = "https://" + ex.getRequestHeaders().getFirst("Host") + "/notice/";
        String query = "?auction=${AUCTION_ID}&price=${AUCTION_PRICE}";
        StandInServer.reply(ex, 200, String.format(Locale.US, "{\"id\":\"%s\",\"cur\":\"USD\",\"seatbid\":[{\"bid\":"
                        + "[{\"price\":%.2f,\"adm\":\"standin-markup-%s\",\"nurl\":\"%swin%s\",\"burl\":\"%sbilled%s\","
                        + "\"lurl\":\"%sloss%s&reason=${AUCTION_LOSS}\"}]}]}", id, Placeholder.bidCents(bidder) / 100, id,
                notice, query, notice, query, notice, query));
    }
}
