/*
 * Interstitial ad manager that builds interstitial controllers through AdFactory and adds a
 * "return ad immediately" request on top of the shared base manager. returnAdImmediately sets a
 * flag, forwards the request to the current load strategy if there is one, and notifies the outer
 * listener. When a strategy is created later, afterCreateAdLoadStrategy replays the stored
 * request, so the request takes effect whether it comes before or after loading starts.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.listener.core.IInterstitialAdListener;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.InterstitialAdOptions;
import com.lanbelor.ads.ad.strategy.IAdLoadStrategy;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;

@SuppressWarnings("rawtypes")
public class AmberInterstitialManagerImpl extends BaseAdManager implements IAmberInterstitialManager {

    public AmberInterstitialManagerImpl(Context context, String amberAppId,
                                        String amberPlacementId, IInterstitialAdListener adListener) {
        super(context, 3, amberAppId, amberPlacementId, adListener);
    }

    @Override
    public IAdController createAdController(Context context, int adStep, String amberAppId
            , ControllerData controllerData, AdData adData) throws AdException {
        // The base manager's options are cast to InterstitialAdOptions, so a non-null options
        // object of another type makes this cast fail.
        return AdFactory.createInterstitialAdController(context, adStep, amberAppId, controllerData, adData,
                (InterstitialAdOptions) mAdOptions);
    }

    /**
     * Once set, this flag is not cleared here, so every strategy created afterwards also receives
     * the request.
     */
    private boolean isReturnAdImmediately;
    private IAdLoadStrategy mAdLoadStrategy;

    @Override
    public void afterCreateAdLoadStrategy(IAdLoadStrategy strategy) {
        super.afterCreateAdLoadStrategy(strategy);
        mAdLoadStrategy = strategy;
        // Replays a request made before any strategy existed.
        if (isReturnAdImmediately) {
            strategy.returnAdImmediately();
        }
    }

    @Override
    public synchronized void returnAdImmediately() {
        isReturnAdImmediately = true;
        if (mAdLoadStrategy != null) {
            mAdLoadStrategy.returnAdImmediately();
        }
        mOuterAdListener.callReturnAdImmediately();
    }

    public boolean isReturnAdImmediatelyCalled() {
        return isReturnAdImmediately;
    }

}
