/*
 * Fills the auction ID, price and loss-code placeholders in the tracking URLs of a stored Unity
 * bid, then sends each URL as a background HTTP GET to report a win, a display or a loss. setBid
 * must be called before any notify method. Until then every process method returns an empty string
 * and no request is made. Each notify method builds its URL on the calling thread, hands the
 * request to the shared general executor, and logs the HTTP status, or "null" when no response
 * came back.
 */
package com.zenbevio.biddingkit.unity;

import android.text.TextUtils;

import com.zenbevio.biddingkit.bidders.LossCode;
import com.zenbevio.biddingkit.bidders.Notifier;
import com.zenbevio.biddingkit.http.client.HttpResponse;
import com.zenbevio.biddingkit.http.util.RequestSender;
import com.zenbevio.biddingkit.logging.BkLog;
import com.zenbevio.biddingkit.utils.MultiAsyncTaskExecutor;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

/**
 * Sends the Unity win, display and loss tracking URLs with HTTP GET.
 **/
class UnityNotifier implements Notifier {
    private static final String TAG = "UnityNotifier";

    /**
     * Literal tokens in the bid's URLs. They are swapped out with plain String.replace, so every
     * occurrence is replaced and a token that is absent leaves the URL unchanged.
     */
    private static final String AUCTION_ID = "${AUCTION_ID}";
    /**
     * Bid whose nurl, burl and lurl templates are filled in. While it is null every notify call
     * does nothing.
     */
    private UnityBid mBid;
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    private static final String AUCTION_LOSS_CODE = "${AUCTION_LOSS}";

    /**
     * Applied to every tracking request through getTimeout.
     */
    private final int DEFAULT_TIMEOUT_MS = 2000;

    protected void setBid(UnityBid bid) {
        mBid = bid;
    }

    @Override
    public void notifyBidderWinner(String auctionId, WaterfallEntry entry) {
        // An empty result means the bid is unset, has no URL, or the entry is not Unity's, so
        // nothing is sent.
        String nurl = processNUrl(entry);
        if (!TextUtils.isEmpty(nurl)) {
            // The request runs off the caller's thread, so this method returns before the GET
            // completes.
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
                HttpResponse resp = RequestSender.get(nurl, getTimeout());
                BkLog.d(TAG, "Unity notifyBidderWinner " + nurl + " with http status " +
                        (resp == null ? "null" : String.valueOf(resp.getStatus())));
            });
        }
    }

    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry entry) {
        String burl = processBUrl(entry);
        if (!TextUtils.isEmpty(burl)) {
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
                HttpResponse resp = RequestSender.get(burl, getTimeout());
                BkLog.d(TAG, "Unity notifyDisplayWinner " + burl + " with http status " +
                        (resp == null ? "null" : String.valueOf(resp.getStatus())));
            });
        }
    }

    @Override
    public void notifyLoss(String auctionId, WaterfallEntry entry) {
        String lurl = processLUrl(entry);
        if (!TextUtils.isEmpty(lurl)) {
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
                HttpResponse resp = RequestSender.get(lurl, getTimeout());
                BkLog.d(TAG, "Unity notifyLoss " + lurl + " with http status " +
                        (resp == null ? "null" : String.valueOf(resp.getStatus())));
            });
        }
    }

    protected String processNUrl(WaterfallEntry entry) {
        // A win is only reported when the given entry belongs to the Unity bidder.
        if (mBid == null || mBid.getNurl() == null || entry == null || !UnityBidder.NAME.equals(entry.getEntryName())) {
            return "";
        }
        String nurl = mBid.getNurl();
        nurl = nurl.replace(AUCTION_ID, mBid.getAuctionId());
        // The price written into the URL is the entry's CPM cents value divided by 100.
        double price = entry.getCPMCents() / 100;
        nurl = nurl.replace(AUCTION_PRICE, Double.toString(price));
        return nurl;
    }

    protected String processBUrl(WaterfallEntry entry) {
        if (mBid == null || mBid.getBurl() == null || entry == null || !UnityBidder.NAME.equals(entry.getEntryName())) {
            return "";
        }
        String burl = mBid.getBurl();
        burl = burl.replace(AUCTION_ID, mBid.getAuctionId());
        double price = entry.getCPMCents() / 100;
        burl = burl.replace(AUCTION_PRICE, Double.toString(price));
        return burl;
    }

    protected String processLUrl(WaterfallEntry entry) {
        // Unlike the win and display paths, the entry's bidder name is not checked here, and a
        // null entry is allowed.
        if (mBid == null || mBid.getLurl() == null) {
            return "";
        }
        String lurl = mBid.getLurl();
        lurl = lurl.replace(AUCTION_ID, mBid.getAuctionId());
        // A null entry is reported as no bid, and the price token is left unreplaced. A non-null
        // entry is reported as outbid, with that entry's price filled in.
        if (entry == null) {
            lurl = lurl.replace(AUCTION_LOSS_CODE, LossCode.NO_BID.getStringValue());
        } else {
            lurl = lurl.replace(AUCTION_LOSS_CODE, LossCode.OUTBID.getStringValue());
            double price = entry.getCPMCents() / 100;
            lurl = lurl.replace(AUCTION_PRICE, Double.toString(price));
        }
        return lurl;
    }

    private int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }
}
