package com.lanbelor.ads.video.base;

import android.content.Context;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IRewardVideoAd;

public abstract class AmberRewardVideoAd extends AbstractAd implements IRewardVideoAd {
    public AmberRewardVideoAd(Context context, IAdController controller) {
        super(context, controller);
    }

    @Override
    public abstract boolean isAdLoad();
}
