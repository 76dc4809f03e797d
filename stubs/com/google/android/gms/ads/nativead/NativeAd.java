// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.Collections;
import java.util.List;

/** A placeholder native ad: a headline, body and button text, a solid-colour icon and no images. */
public class NativeAd {
    final AdListener listener;
    OnPaidEventListener paidListener;

    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Placeholder ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image();
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    void recordImpression() {
        listener.onAdImpression();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paidListener != null) {
                paidListener.onPaidEvent(AdValue.PLACEHOLDER);
            }
        });
    }

    public void destroy() { }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(0xFF3F7FBF);
        }

        public Uri getUri() {
            return null;
        }
    }
}
