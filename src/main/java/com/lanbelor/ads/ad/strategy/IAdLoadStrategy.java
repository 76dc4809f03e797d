package com.lanbelor.ads.ad.strategy;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;

public interface IAdLoadStrategy<Ad extends IAd> {
    AdLifecycleListenerContract.LoadListener<Ad> getAdLoadObserver();

    AdLifecycleListenerContract.InteractionListener<Ad> getAdInteractionObserver();

    void bindAdLifecycleListener();

    void requestAd();

    void returnAdImmediately();
}
