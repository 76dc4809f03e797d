package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;

/**
 * The callbacks every ad type has: request, load success or failure, click.
 */
public interface IAdListener<Ad extends IAd> {
    void onAdRequest(Ad ad);

    void onAdLoadSuccess(Ad ad);

    void onAdLoadFailure(AdError adError);

    void onAdClick(Ad ad);
}
