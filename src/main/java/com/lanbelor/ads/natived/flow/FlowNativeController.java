/*
 * Turns the FlowAdData passed in the config's extras into a FlowNativeAd. loadAd checks the ad
 * unit id, the placement id, the data and network availability in that order, reports the first
 * failure to the load listener and stops. On success it copies the image URLs and jump link onto a
 * new ad, fills title, description and call to action from the parsed message when parsing returns
 * one, and lets the ad report the load result itself.
 */
package com.lanbelor.ads.natived.flow;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.base.AbsNativeController;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.FlowAdUtils;

/**
 * Flow 原生广告控制器
 */
public class FlowNativeController extends AbsNativeController {

    private FlowAdData mFlowAdData;

    public FlowNativeController(Context context, NativeAdConfig config) throws AdException {
        super(context, config);
        // The cast throws ClassCastException if extras holds another type; null extras give null
        // data, which loadAd rejects.
        mFlowAdData = (FlowAdData) config.extras;
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mAmberPlacementId)) {
            AmberAdLog.w("flow adUnitId is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "adUnitId is null"));
            return;
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("flow native placementId is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
            return;
        }
        if (mFlowAdData == null) {
            AmberAdLog.w("FlowAdData is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Flow ad data is null"));
            return;
        }
        if (!FlowAdUtils.checkNetworkCanUse(getAppContext())) {
            AmberAdLog.w("the network is unavailable");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "the network is unavailable"));
            return;
        }

        FlowNativeAd ad = new FlowNativeAd(mOriginContext, this);
        ad.setFlowAdData(mFlowAdData);
        ad.setIconImageUrl(mFlowAdData.getIconImg());
        ad.setMainImageUrl(mFlowAdData.getMainImg());
        ad.setJumpLink(mFlowAdData.getJumpLink());
        FlowMsg flowMsg = FlowAdUtils.parseFlowMsgFromFlowAdData(mFlowAdData);
        // If no message is parsed the text fields stay unset, and the renderer then logs them as
        // null.
        if (flowMsg != null) {
            ad.setTitle(flowMsg.getTitle());
            ad.setDescription(flowMsg.getDesc());
            ad.setCallToAction(flowMsg.getCallToAction());
        }
        // The ad itself calls onAdRequest and onAdLoadSuccess on the listener.
        ad.loadAd();
    }
}
