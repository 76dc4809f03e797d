/*
 * Adds refresh state to the base native ad and declares the view steps (create, render, prepare)
 * that AmberNativeAdImpl.getAdView calls in that order. The refresh methods only set flags and the
 * interval; nothing in this class schedules a refresh.
 */
package com.lanbelor.ads.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

import java.util.List;

public abstract class AmberNativeAd extends BaseNativeAd {

    protected boolean startRefresh = false;

    /**
     * Default used by the no-argument startRefresh. startRefresh(long) overwrites it, so later
     * no-argument calls reuse the last value passed.
     */
    protected long refreshInterval = 60000L;

    protected boolean onRefresh = false;

    public AmberNativeAd(Context context, IAdController adController) {
        super(context, adController);
    }

    @Override
    public void startRefresh() {
        startRefresh(refreshInterval);
    }

    @Override
    public void startRefresh(long refreshInterval) {
        this.refreshInterval = refreshInterval;
        this.startRefresh = true;
        this.onRefresh = true;
    }

    @Override
    public boolean isRefreshAd() {
        return startRefresh;
    }

    @Override
    public void stopRefresh() {
        // Clears only startRefresh; onRefresh stays true.
        this.startRefresh = false;
    }

    protected abstract View createAdView(ViewGroup parent);

    protected abstract AmberNativeViewHolder renderAdView(View view);

    protected abstract void prepare(View view);

    protected abstract void prepare(View view, List<View> cTAViews);

    public abstract void setViewBinder(AmberViewBinder adBinderView);
}
