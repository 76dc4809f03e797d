/*
 * Base for banner controllers: passes context and config up to BaseAdController, then keeps the
 * config's banner size for subclasses to read.
 */
package com.lanbelor.ads.banner.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.excetion.AdException;

public abstract class AbsBannerController extends BaseAdController {

    protected final int bannerSize;

    protected AbsBannerController(@NonNull Context context, @NonNull BannerAdConfig config)
            throws AdException {
        super(context, config);
        // Read once at construction, so later changes to config.bannerSize are not seen here.
        bannerSize = config.bannerSize;
    }
}
