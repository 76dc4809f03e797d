package com.lanbelor.ads.interstitial.base;

import android.content.Context;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IInterstitialAd;

public abstract class AmberInterstitialAd extends AbstractAd implements IInterstitialAd {
    public AmberInterstitialAd(Context context, IAdController controller) {
        super(context, controller);
    }

    @Override
    public abstract boolean isAdLoad();
}
