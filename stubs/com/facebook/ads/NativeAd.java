// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView media, MediaView icon) {
        register(view, null);
    }

    public void registerViewForInteraction(View view, MediaView media, MediaView icon, List<View> clickable) {
        register(view, clickable);
    }
}
