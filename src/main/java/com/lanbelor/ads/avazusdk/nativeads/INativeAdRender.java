package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

interface INativeAdRender<T> {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, T data);
}
