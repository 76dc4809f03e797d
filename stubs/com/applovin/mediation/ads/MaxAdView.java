// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import standin.ads.Placeholder;

public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.later(() -> {
            if (destroyed) {
                return;
            }
            if (Placeholder.noFill) {
                listener.onAdLoadFailed(null, MaxError.NO_FILL);
                return;
            }
            MaxAd ad = new MaxAd();
            removeAllViews();
            addView(Placeholder.view(getContext(), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            getChildAt(0).setOnClickListener(v -> listener.onAdClicked(ad));
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
