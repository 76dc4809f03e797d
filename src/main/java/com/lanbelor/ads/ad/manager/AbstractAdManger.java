/*
 * Holds the fixed identity of one ad manager: its context, ad type id, app id, placement id and
 * the outer lifecycle listener, all set once in the constructor and exposed through getters. The
 * ad options and the disabled-platform list are the only state set after construction. Subclasses
 * assign the options, and the disabled list is read when the ad chain is filtered.
 */
package com.lanbelor.ads.ad.manager;

import android.content.Context;

import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.options.AbsAdOptions;
import com.lanbelor.ads.manager.IAdManager;

public abstract class AbstractAdManger implements IAdManager {
    protected final AdLifecycleListenerContract.AdLifecycleListener mOuterAdListener;
    protected final int mAdTypeId;
    protected final String mAmberAppId;
    protected final String mAmberPlacementId;
    /**
     * Stays null until a subclass assigns it, and getAdOptions returns whatever is set at that
     * moment.
     */
    protected AbsAdOptions mAdOptions;
    /**
     * Stored by the final setter as given, and null means no platform is disabled.
     */
    protected int[] mDisablePlatforms;
    protected Context mContext;

    public AbstractAdManger(Context context,
                            int adTypeId,
                            String amberAppId,
                            String amberPlacementId,
                            AdLifecycleListenerContract.AdLifecycleListener outerAdListener) {
        this.mContext = context;
        this.mAdTypeId = adTypeId;
        this.mAmberAppId = amberAppId;
        this.mAmberPlacementId = amberPlacementId;
        this.mOuterAdListener = outerAdListener;
    }

    @Override
    public final void setDisablePlatforms(int[] platforms) {
        this.mDisablePlatforms = platforms;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getAdTypeId() {
        return mAdTypeId;
    }

    @Override
    public String getAmberAppId() {
        return mAmberAppId;
    }

    @Override
    public String getAmberPlacementId() {
        return mAmberPlacementId;
    }


    @Override
    public AbsAdOptions getAdOptions() {
        return mAdOptions;
    }

    public AdLifecycleListenerContract.AdLifecycleListener getAdListener() {
        return mOuterAdListener;
    }

    /**
     * Returns 0 here, and subclasses may override it.
     */
    public int getBannerSize() {
        return 0;
    }
}
