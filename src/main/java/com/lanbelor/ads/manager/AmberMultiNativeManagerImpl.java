/*
 * Multi-native manager that creates controllers through AdFactory and also reserves screen space
 * before an ad arrives. When the ad chain begins, it inflates a transparent placeholder from the
 * binder's layout. addSpaceViewToAdLayout puts that placeholder into a caller's container and
 * remembers the container. A global-layout listener on the main image then sets the image height
 * from its width and sizes the container once. The container's minimum height depends on
 * bannerSize and, for size 1001, on the chain's entries.
 */
package com.lanbelor.ads.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renrafen.lib.tools.ToolUtils;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.listener.core.IMultiAdListener;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.MultiAdOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.module.ModuleConfig;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.AdPlaceholderLayoutUtils;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.List;

@SuppressWarnings("rawtypes")
public class AmberMultiNativeManagerImpl extends BaseAdManager implements IAmberMultiNativeManager {

    private AmberViewBinder viewBinder;
    private int bannerSize;
    /**
     * Set by addSpaceViewToAdLayout and cleared after the layout listener sizes it once; while it
     * is null, the listener leaves the container height alone.
     */
    private ViewGroup viewParent;
    private View spaceView;

    AmberMultiNativeManagerImpl(Context context, String amberAppId,
                                String amberPlacementId, AmberViewBinder viewBinder,
                                int adSizeType, IMultiAdListener adListener) {
        super(context, 5, amberAppId, amberPlacementId, adListener);
        this.viewBinder = viewBinder;
        this.bannerSize = adSizeType;
    }

    @Override
    protected void onAdChainBeginRun(List<AdData> adChain) {
        // With no view binder, no placeholder is made and the outer listener is not told the chain
        // began, so addSpaceViewToAdLayout then does nothing.
        if (viewBinder != null) {
            spaceView = inflateSpaceView(adChain);
            mOuterAdListener.onAdChainBeginRun(this);
            AmberAdLog.v("inflateSpaceView");
        }
    }

    @Override
    public IAdController createAdController(Context context, int adStep, String amberAppId
            , ControllerData controllerData, AdData adData) throws AdException {
        return AdFactory.createMultiNativeAdController(context, adStep, amberAppId, viewBinder, bannerSize,
                controllerData, adData, (MultiAdOptions) mAdOptions);
    }

    @Override
    public int getBannerSize() {
        return bannerSize;
    }

    private View inflateSpaceView(List<AdData> adChain) {
        if (viewBinder == null) {
            return null;
        }
        // Inflated with a null root, so the layout root's own params are dropped; they are
        // replaced just below with match-parent width and wrap-content height.
        View nativeView = LayoutInflater.from(mContext).inflate(viewBinder.layoutId, null);
        nativeView.setVisibility(View.VISIBLE);
        nativeView.setBackgroundColor(Color.TRANSPARENT);
        nativeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final View mainImage = nativeView.findViewById(viewBinder.mainImageId);

        if (mainImage != null) {
            mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int mainImageWidth = mainImage.getWidth();
                    if (mainImageWidth > 0) {
                        // Height follows width at a 1.91 ratio, e.g. a 1000 px wide image gets 523
                        // px (1000 / 1.91 = 523.56, truncated).
                        mainImage.getLayoutParams().height = (int) (mainImageWidth / 1.91F);
                        mainImage.requestLayout();
                    }
                    if (viewParent != null) {
                        ViewGroup.LayoutParams lp = viewParent.getLayoutParams();
                        // This runs even when the width is still 0. In that case only the
                        // placeholder's measured height counts, and the minimum below usually
                        // wins.
                        int totalViewHeight = (int) (mainImageWidth / 1.91F) + spaceView.getMeasuredHeight();

                        int containerHeight;
                        if (bannerSize == 1001) {
                            int adaptiveHeight = 0;
                            if (contains(adChain, adData -> adData != null && adData.getPlatform() == 50002
                                    && adData.getAdStyle() == 2)) {
                                adaptiveHeight = ModuleConfig.getInstance().getAdMobAdaptiveAdSizeHeight();
                            }
                            // The minimum is 52 dp. It is raised to ModuleConfig's adaptive height
                            // only when the chain check finds an entry with platform 50002 and ad
                            // style 2. Any other banner size uses a fixed 252 dp.
                            containerHeight = Math.max(ToolUtils.dp2px(mContext, 52.0F), adaptiveHeight);
                        } else {
                            containerHeight = ToolUtils.dp2px(mContext, 252.0F);
                        }
                        // The larger value wins, e.g. 300 px of content against a 252 dp minimum
                        // (756 px at density 3) gives 756 px.
                        lp.height = totalViewHeight > containerHeight ? totalViewHeight
                                : containerHeight;
                        viewParent.setLayoutParams(lp);
                        // Clearing the reference means the container is resized at most once per
                        // addSpaceViewToAdLayout call.
                        viewParent = null;
                    }
                    // The listener stays attached until the image height exceeds 1, so passes with
                    // zero width keep it for a later layout.
                    if (mainImage.getLayoutParams().height > 1) {
                        mainImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        AdPlaceholderLayoutUtils.setViewBackGroundTrans((ViewGroup) nativeView);
        return nativeView;
    }

    @Override
    public void addSpaceViewToAdLayout(ViewGroup viewParent) {
        if (viewParent != null && spaceView != null) {
            this.viewParent = viewParent;
            // Existing children are removed so the container holds only the placeholder.
            viewParent.removeAllViews();
            viewParent.addView(spaceView);
        }
    }
}
