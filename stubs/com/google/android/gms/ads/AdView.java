// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.Placeholder;

/** A banner: the load adds the placeholder, then reports load, impression and paid event. */
public class AdView extends FrameLayout {
    private AdListener listener = new AdListener() { };
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void loadAd(AdRequest request) {
        Placeholder.later(() -> {
            if (destroyed) {
                return;
            }
            if (Placeholder.noFill) {
                listener.onAdFailedToLoad(LoadAdError.NO_FILL);
                return;
            }
            removeAllViews();
            addView(Placeholder.view(getContext(), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            getChildAt(0).setOnClickListener(v -> {
                listener.onAdClicked();
                listener.onAdOpened();
                listener.onAdClosed();
            });
            listener.onAdLoaded();
            listener.onAdImpression();
            if (paidListener != null) {
                paidListener.onPaidEvent(AdValue.PLACEHOLDER);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
