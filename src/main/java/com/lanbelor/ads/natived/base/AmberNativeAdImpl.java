/*
 * Builds the ad view once and caches it. getAdView calls createAdView, wraps the result in an
 * AdViewWrapper, renders it, collects the clickable views from the binder's ids, registers them
 * through prepare, and passes the holder to the binder's listener. Later calls return the cached
 * view unchanged. hasCallback is the flag subclasses use to report a load outcome only once.
 */
package com.lanbelor.ads.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.extra.IViewAd;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.view.AdViewWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AmberNativeAdImpl extends AmberNativeAd implements IViewAd {

    protected final AmberViewBinder mViewBinder;

    /**
     * Set by subclasses when the first load result is reported; volatile so a write on one thread
     * is seen by the others.
     */
    protected volatile boolean hasCallback;

    private View mAdView;

    protected AdTrackListenerImpl mAdTrackListener = new AdTrackListenerImpl(getAppContext(), this);

    protected AmberNativeAdImpl(Context context, IAdController adController) {
        super(context, adController);
        mViewBinder = mNativeAdConfig.viewBinder;
    }

    @Override
    public View getAdView(ViewGroup parent) {
        // Only the first call builds the view; every later call skips straight to returning
        // mAdView.
        if (mAdView == null) {
            View adView = this.createAdView(parent);
            if (adView != null) {
                // A view that is already an AdViewWrapper is kept as is, so it is never wrapped
                // twice.
                mAdView = adView instanceof AdViewWrapper ? adView : new AdViewWrapper(getAppContext(), adView, this);
            }
            AmberNativeViewHolder viewHolder = renderAdView(mAdView);
            // clickable view
            List<View> clickableViews = new ArrayList<>();
            List<Integer> idList = mViewBinder.getInteractionViewIds();
            // Example: two interaction ids give a two-view list and prepare(view, list); an empty
            // id list falls back to prepare(view).
            for (int clickableViewId : idList) {
                clickableViews.add(mAdView.findViewById(clickableViewId));
            }
            if (clickableViews.size() == 0) {
                this.prepare(mAdView);
            } else {
                this.prepare(mAdView, clickableViews);
            }
            // callback
            AmberViewBinder.OnViewBinderListener viewBinderListener = mViewBinder.getOnViewBinderListener();
            // The listener is told only when renderAdView returned a holder.
            if (viewBinderListener != null && viewHolder != null) {
                viewBinderListener.onNativeAdViewCreated(this, viewHolder);
            }
        }
        return mAdView;
    }
}
