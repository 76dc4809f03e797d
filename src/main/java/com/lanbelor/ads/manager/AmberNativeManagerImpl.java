/*
 * Single native ad manager that creates controllers through AdFactory and reserves layout space
 * while ads load. When the ad chain begins, it inflates a transparent placeholder from the binder
 * layout, and addSpaceViewToAdLayout places it in a caller's container. A global-layout listener
 * on the main image waits for a positive width. It then sets the image height at a 1.91 ratio and,
 * if a container is held, sets the container height to fit the placeholder once.
 */
package com.lanbelor.ads.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.listener.core.INativeAdListener;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.NativeAdOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.AdPlaceholderLayoutUtils;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.List;

@SuppressWarnings("rawtypes")
public class AmberNativeManagerImpl extends BaseAdManager implements IAmberNativeManager {

    private AmberViewBinder viewBinder;
    private ViewGroup viewParent;
    private View spaceView;

    public AmberNativeManagerImpl(Context context, String amberAppId,
                                  String amberPlacementId, AmberViewBinder viewBinder,
                                  INativeAdListener adListener) {
        super(context, 1, amberAppId, amberPlacementId, adListener);
        this.viewBinder = viewBinder;
    }

    @Override
    protected void onAdChainBeginRun(List<AdData> adChain) {
        // Without a view binder there is no placeholder and no outer begin callback.
        if (viewBinder != null) {
            spaceView = inflateSpaceView();
            mOuterAdListener.onAdChainBeginRun(this);
            AmberAdLog.v("inflateSpaceView 且广告链不为空");
        }
    }

    @Override
    public IAdController createAdController(Context context, int adStep, String amberAppId,
                                            ControllerData controllerData, AdData adData) throws AdException {
        return AdFactory.createNativeAdController(context, adStep, amberAppId, viewBinder,
                controllerData, adData, (NativeAdOptions) mAdOptions);
    }

    @Override
    public void addSpaceViewToAdLayout(ViewGroup viewParent) {
        // Does nothing until onAdChainBeginRun has inflated a placeholder, so calls made earlier
        // are ignored rather than queued.
        if (viewParent == null || spaceView == null) {
            return;
        }
        this.viewParent = viewParent;
        viewParent.removeAllViews();
        viewParent.addView(spaceView);
    }

    private View inflateSpaceView() {
        if (viewBinder == null) {
            return null;
        }

        // Inflated with a null root; the params set two lines below make it fill the width and
        // wrap its height.
        View nativeView = LayoutInflater.from(mContext).inflate(viewBinder.layoutId, null);
        nativeView.setVisibility(View.VISIBLE);
        nativeView.setBackgroundColor(Color.TRANSPARENT);
        nativeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final View mainImage = nativeView.findViewById(viewBinder.mainImageId);
        if (mainImage != null) {
            ViewTreeObserver observer = mainImage.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int mainImageWidth = mainImage.getWidth();
                    // The early return keeps the listener attached and the container untouched
                    // until the image has been laid out with a real width.
                    if (mainImageWidth <= 0) {
                        return;
                    }
                    // E.g. a 720 px wide image gets 376 px (720 / 1.91 = 376.96, truncated).
                    mainImage.getLayoutParams().height = (int) (mainImageWidth / 1.91F);
                    mainImage.requestLayout();
                    if (viewParent != null) {
                        ViewGroup.LayoutParams lp = viewParent.getLayoutParams();
                        // Container height is the placeholder's measured height plus the new image
                        // height, with no minimum applied.
                        lp.height = spaceView.getMeasuredHeight() + mainImage.getLayoutParams().height;
                        viewParent.setLayoutParams(lp);
                        // Dropping the reference ensures the container is sized once per
                        // addSpaceViewToAdLayout call.
                        viewParent = null;
                    }
                    // This removes the listener after the first pass with a positive width.
                    mainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        AdPlaceholderLayoutUtils.setViewBackGroundTrans((ViewGroup) nativeView);
        return nativeView;
    }
}
