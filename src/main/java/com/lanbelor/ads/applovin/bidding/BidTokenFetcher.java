package com.lanbelor.ads.applovin.bidding;

import com.renrafen.lib.config.GlobalConfig;
import com.applovin.sdk.AppLovinSdk;
import com.lanbelor.ads.task.SingleTask;

/**
 * Fetches the AppLovin bid token off the main thread; the result is kept once it is non-empty.
 */
public class BidTokenFetcher extends SingleTask<String> {

    public BidTokenFetcher() {
        super("AppLovin-BidderTokenFetcher");
    }

    @Override
    protected String doRun() {
        return AppLovinSdk.getInstance(GlobalConfig.getInstance().getGlobalContext()).getAdService().getBidToken();
    }
}
