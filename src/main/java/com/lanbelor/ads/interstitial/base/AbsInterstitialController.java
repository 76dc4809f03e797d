/*
 * Base for interstitial controllers; its constructor only hands the context and an
 * InterstitialAdConfig on to BaseAdController.
 */
package com.lanbelor.ads.interstitial.base;

import android.content.Context;

import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.excetion.AdException;

public abstract class AbsInterstitialController extends BaseAdController {

    protected AbsInterstitialController(Context context, InterstitialAdConfig config) throws AdException {
        super(context, config);
    }
}
