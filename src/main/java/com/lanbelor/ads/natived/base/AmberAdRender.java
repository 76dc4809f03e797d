package com.lanbelor.ads.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

import java.util.List;

/**
 * Makes and fills the view of a native ad from a view binder.
 */
public interface AmberAdRender<T extends AmberNativeAdImpl> extends AmberEventTracker<T> {
    View createAdView(Context context, ViewGroup parent);

    AmberNativeViewHolder renderAdView(View view, T ad);

    void prepare(View view, T ad);

    void prepare(View view, List<View> clickViews, T ad);

    void setViewBinder(AmberViewBinder viewBinder);
}
