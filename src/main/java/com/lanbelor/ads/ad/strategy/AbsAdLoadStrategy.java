/*
 * Base for ad load strategies: it holds the manager, the load and interaction listeners, the
 * controller data and the controllers to run, and wires each controller to the strategy's
 * observers. Controllers report load events to the subclass's getAdLoadObserver only after
 * bindAdLifecycleListener has set a BaseAdManager hook listener on each of them.
 */
package com.lanbelor.ads.ad.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

public abstract class AbsAdLoadStrategy<Ad extends IAd> implements IAdLoadStrategy<Ad> {

  /**
   * Shared by all strategies and bound to the main looper, so any work posted to it runs on the UI
   * thread.
   */
  protected static final Handler sHandler = new Handler(Looper.getMainLooper());

  protected final BaseAdManager mAdManager;
  protected final AdLifecycleListenerContract.LoadListener<Ad> mLoadListener;
  protected final AdLifecycleListenerContract.InteractionListener<Ad> mInteractionListener;

  protected final ControllerData mControllerData;
  protected final List<IAdController> mControllers;

  protected final int mAdCount;
  protected final Context mContext;

  public AbsAdLoadStrategy(BaseAdManager adManager, AdLifecycleListenerContract.LoadListener<Ad> loadListener,
      AdLifecycleListenerContract.InteractionListener<Ad> interactionListener, ControllerData controllerData,
      List<IAdController> controllers) {
    mAdManager = adManager;
    mLoadListener = loadListener;
    mInteractionListener = interactionListener;
    mControllerData = controllerData;
    mControllers = controllers;
    mContext = mAdManager.getContext();
    // The ad count equals the number of controllers and is fixed at construction; the manager and
    // the controller list must both be non-null here.
    mAdCount = mControllers.size();
  }

  @Override
  public final AdLifecycleListenerContract.InteractionListener<Ad> getAdInteractionObserver() {
    return mInteractionListener;
  }

  @Override
  public void returnAdImmediately() {
  }

  @Override
  public void bindAdLifecycleListener() {
    for (final IAdController controller : mControllers) {
      final AdLifecycleListenerContract.LoadListener<Ad> hookLoadListener =
          BaseAdManager.createHookInListener(getAdLoadObserver());
      controller.setAdLoadListener(hookLoadListener);

      controller.setAdInteractionListener(getAdInteractionObserver());
    }
  }
}
