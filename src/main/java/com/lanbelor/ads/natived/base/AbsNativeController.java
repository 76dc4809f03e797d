/*
 * Base for native controllers: it keeps the view binder from the native config, read once in the
 * constructor, so subclasses such as the Avazu controller can check it before loading.
 */
package com.lanbelor.ads.natived.base;

import android.content.Context;

import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

public abstract class AbsNativeController extends BaseAdController {
    protected final AmberViewBinder mViewBinder;

    protected AbsNativeController(Context context, NativeAdConfig nativeAdConfig) throws AdException {
        super(context, nativeAdConfig);
        mViewBinder = nativeAdConfig.viewBinder;
    }
}
