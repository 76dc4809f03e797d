/*
 * Validates the config before any ad is created: the SDK placement id and view binder first, then
 * the own placement id, then the network. Each failed check reports once to the load listener and
 * returns. Otherwise a new AvazuNativeAd is built with this controller and started, and the
 * outcome reaches the listener through that ad's callbacks.
 */
package com.lanbelor.ads.natived.avazu;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.base.AbsNativeController;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.NetUtil;

/**
 * For create NativeAd instance.
 */

public class AvazuNativeController extends AbsNativeController {

    public AvazuNativeController(Context context, NativeAdConfig nativeAdConfig) throws AdException {
        super(context, nativeAdConfig);
    }

    @Override
    public void loadAd() {
        // The first failing check decides the message; a missing view binder is reported with the
        // placementId message.
        if (TextUtils.isEmpty(mSdkPlacementId) || mViewBinder == null) {
            AmberAdLog.w("avazu native placementId is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"));
            return;
        }
        if (TextUtils.isEmpty(mAmberPlacementId)) {
            AmberAdLog.w("avazu adUnitId is null");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "adUnitId is null"));
            return;
        }
        if (!NetUtil.hasNetWork(getAppContext())) {
            AmberAdLog.w("the network is unavailable");
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "the network is unavailable"));
            return;
        }
        // A fresh ad is made on every loadAd call, and nothing is returned from here.
        AvazuNativeAd nativeAd = new AvazuNativeAd(mOriginContext, this);
        nativeAd.loadAd();
    }
}
