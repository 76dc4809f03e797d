/*
 * Writes one verbose log line for each lifecycle callback it overrides. A tag naming the phase, in
 * or out, tells the IN and OUT listeners' output apart. Each message names the callback, adds
 * error details where they are given, and ends with the ad's string form.
 */
package com.lanbelor.ads.listener.ext;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.utils.AmberAdLog;

/**
 * AdLifecycleListener for Ad callback log
 */
public class AdLifecycleLog extends ActionAdLifecycleListener {

    private String mTag;

    public AdLifecycleLog(Action action) {
        super(action);
        // The tag is built once. An IN instance gets "AdLifecycleLog:in:", and every other action,
        // which the superclass check limits to OUT, gets "AdLifecycleLog:out:".
        mTag = String.format("AdLifecycleLog:%s:", action == Action.IN ? "in" : "out");
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        // No ad exists when the chain starts, so null is passed and the adSpace's simple class
        // name is logged instead; adSpace must be non-null.
        logInfo(null, "onAdChainBeginRun " + adSpace.getClass().getSimpleName());
    }

    @Override
    public void onAdRequest(IAd ad) {
        logInfo(ad, "onAdRequest");
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        logInfo(ad, "onAdLoadSuccess");
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError adError) {
        // adError must be non-null here; both its code and its message are logged.
        logInfo(ad, String.format("onAdLoadFailure:%s,%s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onAdShow(IAd ad) {
        logInfo(ad, "onAdShow");
    }

    @Override
    public void onAdClosed(IAd ad) {
        logInfo(ad, "onAdClosed");
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError adError) {
        logInfo(ad, String.format("onAdFailedToShow:%s", adError.buildSimpleMsg()));
    }

    @Override
    public void onAdClick(IAd ad) {
        logInfo(ad, "onAdClick");
    }

    @Override
    public void onUserEarnedReward(IAd ad) {
        logInfo(ad, "onUserEarnedReward");
    }

    private void logInfo(IAd ad, String msg) {
        // Produces, for example, "AdLifecycleLog:in: ==> onAdShow # <ad>", and a null ad is
        // printed as "null".
        AmberAdLog.v(String.format("%s ==> %s # %s", mTag, msg, ad));
    }
}
