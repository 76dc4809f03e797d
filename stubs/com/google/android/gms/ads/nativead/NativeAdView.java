// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Setting the ad records the impression; a tap on the ad or its button is a click. */
public class NativeAdView extends FrameLayout {
    private NativeAd ad;

    public NativeAdView(Context context) {
        super(context);
        setOnClickListener(v -> click());
    }

    private void click() {
        if (ad != null) {
            ad.listener.onAdClicked();
            ad.listener.onAdOpened();
        }
    }

    public void setNativeAd(NativeAd ad) {
        boolean first = this.ad != ad;
        this.ad = ad;
        if (first && ad != null) {
            ad.recordImpression();
        }
    }

    public void setHeadlineView(View view) { }

    public void setBodyView(View view) { }

    public void setMediaView(MediaView view) { }

    public void setIconView(View view) { }

    public void setCallToActionView(View view) {
        if (view != null) {
            view.setOnClickListener(v -> click());
        }
    }
}
