/*
 * Fronts a native or banner controller, chosen by the ad style, and re-emits its events under one
 * AmberMultiNativeAd. The constructor creates the inner controller through AdFactory and hooks its
 * load and interaction listeners. Each event first records the reporting ad as the multi ad's
 * inner ad, then forwards with the multi ad as source. eCPM is mirrored from the inner controller.
 * The ad manager, controller list and unique id are passed down, and loadAd delegates. When the
 * factory returns null, nothing is hooked and the controller is treated as invalid.
 */
package com.lanbelor.ads.multinative.base;

import android.content.Context;

import com.lanbelor.ads.ad.config.MultiAdConfig;
import com.lanbelor.ads.ad.controller.AbstractAdController;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.options.MultiAdOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.manager.AdFactory;
import com.lanbelor.ads.manager.IAdManager;

import java.util.List;

public class MultiController extends BaseAdController implements IAdController {
    private AmberMultiNativeAd mMultiAd;
    private AbstractAdController mAbsController;

    public MultiController(Context context, MultiAdConfig multiAdConfig, ControllerData controllerData, AdData adData) throws AdException {
        super(context, multiAdConfig);
        // Multi info is set on the analytics adapter before any inner controller exists.
        mAnalyticsAdapter.updateMultiInfo(adData);
        // The multi ad is bound to this controller, so its events go out through this controller's
        // listeners.
        mMultiAd = new AmberMultiNativeAd(context, this);

        // Style 2 selects a banner controller; every other style builds a native one, each with
        // options converted from the multi options.
        if (adData.getAdStyle() != 2) {
            mAbsController = AdFactory.createNativeAdController(context, multiAdConfig.adStep, multiAdConfig.amberAppId,
                    multiAdConfig.viewBinder, controllerData, adData, MultiAdOptions.toNativeAdOptions(multiAdConfig.getAdOptions()));
        } else {
            mAbsController = AdFactory.createBannerAdController(context, multiAdConfig.adStep, multiAdConfig.amberAppId, multiAdConfig.bannerSize,
                    controllerData, adData, MultiAdOptions.toBannerAdOptions(multiAdConfig.getAdOptions()));
        }

        if (mAbsController != null) {
            mAbsController.setAdLoadListener(new AdLifecycleListenerContract.LoadListener() {
                @Override
                public void onAdRequest(IAd ad) {
                    mMultiAd.setInnerAd(ad);
                    mLoadListener.onAdRequest(mMultiAd);
                }

                @Override
                public void onAdLoadSuccess(IAd ad) {
                    mMultiAd.setInnerAd(ad);
                    mLoadListener.onAdLoadSuccess(mMultiAd);
                }

                @Override
                public void onAdLoadFailure(IAd ad, AdError error) {
                    // The inner ad is not updated on failure; the error is rebuilt with the multi
                    // ad as source, keeping the original code and message.
                    AdError errorV2 = AdError.create(mMultiAd, error.getErrorCode(), error.getErrorMsg());
                    mLoadListener.onAdLoadFailure(mMultiAd, errorV2);
                }
            });

            mAbsController.setAdInteractionListener(new AdLifecycleListenerContract.SimpleInteractionListener() {
                @Override
                public void onAdShow(IAd ad) {
                    mMultiAd.setInnerAd(ad);
                    mInteractionListener.onAdShow(mMultiAd);
                }

                @Override
                public void onAdClosed(IAd ad) {
                    mMultiAd.setInnerAd(ad);
                    mInteractionListener.onAdClosed(mMultiAd);
                }

                @Override
                public void onAdClick(IAd ad) {
                    mMultiAd.setInnerAd(ad);
                    mInteractionListener.onAdClick(mMultiAd);
                }
            });

            // Copies the current eCPM once, then the listener keeps it in step with later changes.
            setEcpm(mAbsController.getEcpm());
            mAbsController.setOnEcpmChangeListener((oldEcpm, newEcpm) -> {
                setEcpm(newEcpm);
            });
        }
    }

    public IAdController getInnerAdController() {
        return mAbsController;
    }

    @Override
    public void attachAdManager(IAdManager adManager) {
        // The parent is attached first, then the same manager is passed to the inner controller.
        super.attachAdManager(adManager);
        if (mAbsController != null) {
            mAbsController.attachAdManager(adManager);
        }
    }

    @Override
    public void attachControllers(List<IAdController> controllers) {
        super.attachControllers(controllers);
        if (mAbsController != null) {
            mAbsController.attachControllers(controllers);
        }
    }

    @Override
    public void setUniqueId(String adKey) {
        super.setUniqueId(adKey);
        // The multi ad gets the same key, so it and both controllers share one id.
        if (mMultiAd != null) {
            mMultiAd.setUniqueId(adKey);
        }

        if (mAbsController != null) {
            mAbsController.setUniqueId(adKey);
        }
    }

    public boolean isInvalidController() {
        // True only when AdFactory returned no controller, in which case loadAd does nothing.
        return mAbsController == null;
    }

    @Override
    public void loadAd() {
        if(mAbsController != null) {
            mAbsController.loadAd();
        }
    }
}
