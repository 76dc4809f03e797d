/*
 * Base for banner ads built from FlowAdData: it stores the data for subclasses and makes each of
 * them implement loadAd. Its package-private constructor limits subclasses to this package.
 */
package com.lanbelor.ads.banner.flow;

import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.banner.base.AmberBannerAdImpl;
import com.lanbelor.ads.data.FlowAdData;

public abstract class FlowBannerAd extends AmberBannerAdImpl {

    protected FlowAdData mFlowAdData;

    FlowBannerAd(Context context, IAdController ownerController, FlowAdData flowAdData) {
        super(context, ownerController);
        mFlowAdData = flowAdData;
    }

    public FlowAdData getFlowAdData() {
        return mFlowAdData;
    }

    @Override
    public abstract void loadAd();
}
