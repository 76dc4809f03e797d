/*
 * Renders a FlowNativeAd into an inflated layout: createAdView inflates the binder's layout and
 * applies its style overrides, and renderAdView finds the bound child views and fills in title,
 * description, call to action and icon. The main image is deferred until its view has a width, so
 * its height can be set first. prepare then makes the views clickable through the ad and attaches
 * an impression tracker that reports to the owning controller's interaction listener. The binder
 * and the last rendered holder are shared state, and createAdView and renderAdView return null
 * while the binder is null.
 */
package com.lanbelor.ads.natived.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface;
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker;
import com.lanbelor.ads.natived.base.AmberAdRender;
import com.lanbelor.ads.natived.helper.AmberNativeRendererHelper;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

import java.util.List;

/**
 * Flow 广告渲染
 */
public class FlowAdvancedRender implements AmberAdRender<FlowNativeAd> {

    /**
     * The layout listener in update keeps the holder it was registered with, so rendering another
     * view before this one is laid out does not change which image it resizes.
     */
    private AmberViewBinder mAmberViewBinder;
    private AmberNativeViewHolder viewHolder = null;
    /**
     * Controller whose interaction listener receives the show event once the impression tracker
     * fires.
     */
    private IAdController mOwnerController;

    public FlowAdvancedRender(AmberViewBinder binder, IAdController controller) {
        mAmberViewBinder = binder;
        mOwnerController = controller;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // Without a binder there is no layout id to inflate, so callers get null and must handle
        // it.
        if (mAmberViewBinder == null) {
            return null;
        }

        if (parent != null) {
            // Clears the parent's existing children without requesting a layout pass; the inflated
            // view is not attached here, so the caller adds it.
            parent.removeAllViewsInLayout();
        }

        // Passing the parent lets the layout root get layout params suited to it, while
        // attachToRoot false keeps it detached.
        View adView = LayoutInflater.from(context).inflate(mAmberViewBinder.layoutId, parent, false);
        // Applies the binder's colour and background overrides to the fresh view before any
        // content is set.
        mAmberViewBinder.updateLayout(adView);
        return adView;
    }

    @Override
    public AmberNativeViewHolder renderAdView(View view, FlowNativeAd ad) {
        if (mAmberViewBinder == null || view == null) {
            return null;
        }

        // Replaces the stored holder; update works on this field and its layout listener on its current value.
        viewHolder = AmberNativeViewHolder.fromViewBinder(view, mAmberViewBinder);
        update(ad);
        return viewHolder;
    }

    private void update(final FlowNativeAd nativeAd) {
        AmberNativeRendererHelper.addTextView(viewHolder.mTitleView, nativeAd.getTitle());
        AmberNativeRendererHelper.addTextView(viewHolder.mDescriptionView, nativeAd.getDescription());
        AmberNativeRendererHelper.addTextView(viewHolder.mCallToActionView, nativeAd.getCallToAction());
        AmberNativeRendererHelper.addImageView(viewHolder.mIconImageView, nativeAd.getIconImageUrl());
        final AmberNativeViewHolder holder = viewHolder;
        if (holder.mMainImageView != null) {
            // The main image is handled in the layout callback rather than now because its width
            // is zero until the view is measured.
            holder.mMainImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams lp = holder.mMainImageView.getLayoutParams();
                    // Height follows a 1.91:1 width-to-height ratio; for example a 382 px wide
                    // view gets a height of 200.
                    lp.height = (int) (holder.mMainImageView.getWidth() / 1.91f);
                    holder.mMainImageView.setLayoutParams(lp);
                    // The listener stays registered while the computed height is 0 or 1, before a
                    // usable width is known, and is removed once it exceeds 1; the image is
                    // requested on every callback until then.
                    if (lp.height > 1) {
                        holder.mMainImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    AmberNativeRendererHelper.addImageView(holder.mMainImageView, nativeAd.getMainImageUrl());
                }
            });
        }
    }

    @Override
    public void prepare(View view, FlowNativeAd ad) {
        prepare(view, null, ad);
    }

    @Override
    public void prepare(View view, List<View> views, FlowNativeAd ad) {
        if (view == null) {
            return;
        }
        // Clicks go to the ad's own handler; with views null the whole ad view becomes the click
        // target.
        ad.registerViewForInteraction(view, views);
        setRecordImpression(view, ad);
    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        mAmberViewBinder = viewBinder;
    }

    @Override
    public void setRecordImpression(View view, final FlowNativeAd nativeAd) {
        // Builds a tracker from the view's context and has it watch this ad view with the
        // thresholds below.
        AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public int getImpressionMinPercentageViewed() {
                // An impression needs at least 50 percent of the view visible, together with the
                // minimum time returned below.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }

            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public void recordImpression(View view) {
            }

            @Override
            public void setImpressionRecorded() {
                // The show event is sent from this callback rather than from recordImpression,
                // which does nothing.
                mOwnerController.getAdInteractionListener().onAdShow(nativeAd);
            }
        });
    }
}
