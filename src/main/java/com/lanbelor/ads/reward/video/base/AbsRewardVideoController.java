/*
 * Abstract base for reward video controllers that passes a RewardAdConfig to the base controller;
 * any AdException from the base constructor propagates to the caller.
 */
package com.lanbelor.ads.reward.video.base;

import android.content.Context;

import com.lanbelor.ads.ad.config.RewardAdConfig;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.excetion.AdException;

/**
 * 广告控制器基类
 *
 */
public abstract class AbsRewardVideoController extends BaseAdController {
    protected AbsRewardVideoController(Context context, RewardAdConfig config) throws AdException {
        super(context, config);
    }
}
