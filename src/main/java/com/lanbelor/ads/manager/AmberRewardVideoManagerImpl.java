/*
 * Rewarded video manager that relies on the base manager for loading and adds only controller
 * creation. It passes its own fixed type code to the base constructor, and it builds each
 * controller through AdFactory with the step, app id, controller data, ad data and the base
 * manager's options cast to RewardAdOptions.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.listener.core.IRewardVideoAdListener;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.RewardAdOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;

@SuppressWarnings("rawtypes")
public class AmberRewardVideoManagerImpl extends BaseAdManager implements IAmberRewardVideoManager {

    public AmberRewardVideoManagerImpl(Context context, String amberAppId,
                                       String amberPlacementId, IRewardVideoAdListener adListener) {
        super(context, 4, amberAppId, amberPlacementId, adListener);
    }

    @Override
    public IAdController createAdController(Context context, int adStep, String amberAppId
            , ControllerData controllerData, AdData adData) throws AdException {
        // A non-null options object that is not RewardAdOptions makes this cast fail.
        return AdFactory.createRewardVideoAdController(context, adStep, amberAppId, controllerData, adData,
                (RewardAdOptions) mAdOptions);
    }
}
