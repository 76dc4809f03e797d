/*
 * An ad that can be loaded, carries load and interaction listeners and its owning manager, and can
 * step to the next controller in its chain; getAdConfig is redeclared from IAd with the same
 * return type.
 */
package com.lanbelor.ads.ad.controller;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.manager.IAdManager;

public interface IAdController extends IAd {

    void loadAd();

    void setAdLoadListener(AdLifecycleListenerContract.LoadListener listener);

    AdLifecycleListenerContract.LoadListener getAdLoadListener();

    void setAdInteractionListener(AdLifecycleListenerContract.InteractionListener listener);

    AdLifecycleListenerContract.InteractionListener getAdInteractionListener();

    IAdManager getOwnerAdManager();

    boolean hasNextAdController();

    IAdController getNextAdController();

    @Override
    BaseAdConfig getAdConfig();
}
