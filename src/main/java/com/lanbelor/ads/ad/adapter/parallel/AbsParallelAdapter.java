/*
 * Base for strategies that load several ad controllers in parallel and report one result to a
 * single load listener. The constructor copies the context, ids and banner size from the ad
 * manager once, and takes the controller count as the number of load outcomes to expect.
 * Subclasses receive each controller's request, success and failure callbacks through the
 * LoadListener interface and decide when to forward a result. returnAdImmediately forces that
 * decision, and isDesiredAdReturn answers whether a wanted ad was returned.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import android.content.Context;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.data.ControllerData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class AbsParallelAdapter<Ad extends IAd> implements AdLifecycleListenerContract.LoadListener<Ad> {

    protected final int mAdTypeId;
    protected final Context mContext;
    protected final String mAmberAppId;
    protected final String mAmberPlacementId;
    protected final int mBannerSize;
    protected final BaseAdManager mAdManager;
    protected final ControllerData mControllerData;
    protected final List<IAdController> mControllers;
    protected final AdLifecycleListenerContract.LoadListener mLoadListener;
    protected final AdLifecycleListenerContract.InteractionListener mInteractionListener;
    protected final int mAdCount;

    public AbsParallelAdapter(BaseAdManager adManager, AdLifecycleListenerContract.LoadListener loadListener, AdLifecycleListenerContract.InteractionListener interactionListener, ControllerData controllerData, List<IAdController> controllers) {
        this.mAdManager = adManager;
        this.mLoadListener = loadListener;
        this.mInteractionListener = interactionListener;
        this.mControllerData = controllerData;
        this.mControllers = controllers;
        this.mContext = adManager.getContext();
        this.mAdTypeId = adManager.getAdTypeId();
        this.mAmberAppId = adManager.getAmberAppId();
        this.mAmberPlacementId = adManager.getAmberPlacementId();
        this.mBannerSize = adManager.getBannerSize();
        // The count is fixed here, and the interruptible subclass compares its failure count
        // against it to detect that every controller failed.
        this.mAdCount = controllers.size();
    }

    public abstract int getStrategyType();

    /**
     * SOURCE retention keeps this annotation out of the class files, so it only labels int values;
     * getStrategyType returns one of these three constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrategyType {
        int PARALLEL_OLD = 0;
        int PARALLEL_INTERRUPTIBLE = 1;
        int PARALLEL_REPLACE = 2;
    }

    /**
     * Package-private, so ParallelAdapterProxy in this package can call it while other packages
     * cannot.
     */
    abstract void returnAdImmediately();

    abstract boolean isDesiredAdReturn();

}
