// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.Placeholder;

public class MoPubView extends FrameLayout {
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setTesting(boolean testing) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAutorefreshEnabled(boolean enabled) { }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.later(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (Placeholder.noFill) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
                return;
            }
            removeAllViews();
            addView(Placeholder.view(getContext(), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            getChildAt(0).setOnClickListener(v -> listener.onBannerClicked(this));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
