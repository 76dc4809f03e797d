/*
 * Public native-ad handle that passes loading, listener setup, view creation, rendering and click
 * wiring to a NativeAdController built in the constructor. The controller owns the state machine
 * and the ad data. The app id and placement id go to the base class, and the controller reads them
 * back from there when it requests data. destroy drops the controller, after which every method
 * here does nothing, and createAdView and getNativeAdData return null.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.base.BaseAd;

import java.util.List;

public class NativeAd extends BaseAd {
    private NativeAdController mNativeAdController;

    public NativeAd(final Context context, final String appId, final String placementId,
        final NativeAdViewBinder viewBinder) {
        super(context, appId, placementId);
        mNativeAdController = new NativeAdController(context, this, viewBinder);
    }

    /**
     * Sends REQUEST_AD, which the controller acts on only in its initial state, so calls made
     * while a load is running or after a successful load are ignored.
     */
    @Override public final void loadAd() {
        if (mNativeAdController != null) {
            mNativeAdController.attemptStateTransition(NativeAdController.REQUEST_AD);
        }
    }

    @Override public final void setAdListener(final AdListener adListener) {
        if (mNativeAdController != null) {
            mNativeAdController.setAdListener(adListener);
        }
    }

    @Override public final void destroy() {
        if (mNativeAdController != null) {
            mNativeAdController = null;
        }
    }

    public final View createAdView(final ViewGroup viewGroup) {
        if (mNativeAdController == null) return null;
        return mNativeAdController.createAdView(viewGroup);
    }

    public final void renderAdView(final View view) {
        if (mNativeAdController != null) {
            mNativeAdController.renderAdView(view);
        }
    }

    public final void registerViewForInteraction(final View view, final List<View> clickViews) {
        if (mNativeAdController != null) {
            mNativeAdController.registerViewForInteraction(view, clickViews);
        }
    }

    public NativeAdDataManager getNativeAdData() {
        if (mNativeAdController == null) return null;
        return mNativeAdController.getNativeAdData();
    }
}
