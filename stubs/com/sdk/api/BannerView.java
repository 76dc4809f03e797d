// Stand-in for the Admixer ("Tenom") ad SDK (com.sdk.api, not served here): only what the Admixer adapters call.
package com.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.Placeholder;

public class BannerView extends FrameLayout {
    private BannerListener listener;
    private Double floor;
    private double price;

    public BannerView(Context context) {
        super(context);
    }

    public void setRequestMode(int mode) { }

    public void setNeedPrepareView(boolean need) { }

    public void setPosId(String posId) { }

    public void setBannerAdListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPrefabEcpm(Double ecpm) {
        floor = ecpm;
    }

    public void loadAd() {
        Placeholder.later(() -> {
            price = AdSdk.price(floor);
            if (price < 0) {
                listener.onBannerFailed(this, AdSdk.NO_FILL);
                return;
            }
            removeAllViews();
            addView(Placeholder.view(getContext(), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            getChildAt(0).setOnClickListener(v -> listener.onBannerClicked(this));
            listener.onBannerLoaded(this, 1);
            listener.onBannerPrepared(this);
            listener.onBannerImpression(this);
        });
    }

    public void prepareLoad() { }

    public double getPrice() {
        return price;
    }

    public void destroy() {
        removeAllViews();
    }

    public interface BannerListener {
        void onBannerLoaded(BannerView view, int count);

        void onBannerPrepared(BannerView view);

        void onBannerFailed(BannerView view, int errorCode);

        void onBannerClicked(BannerView view);

        void onBannerImpression(BannerView view);
    }
}
