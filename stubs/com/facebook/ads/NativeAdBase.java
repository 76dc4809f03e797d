// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import standin.ads.Placeholder;

/** Loads answer with placeholder texts; registering a view logs the impression and makes the views clickable. */
public abstract class NativeAdBase implements Ad {
    private NativeAdListener listener;
    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
        Placeholder.watch(context);
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder() {
            public NativeAdLoadConfigBuilder withAdListener(NativeAdListener l) {
                listener = l;
                return this;
            }

            public NativeAdLoadConfigBuilder withBid(String bid) {
                return this;
            }

            public NativeLoadAdConfig build() {
                return new NativeLoadAdConfig() { };
            }
        };
    }

    public void loadAd(NativeLoadAdConfig config) {
        Placeholder.later(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (Placeholder.noFill) {
                listener.onError(this, AdError.NO_FILL);
            } else {
                listener.onAdLoaded(this);
                listener.onMediaDownloaded(this);
            }
        });
    }

    void register(View view, List<? extends View> clickable) {
        View.OnClickListener click = v -> listener.onAdClicked(this);
        if (clickable == null) {
            view.setOnClickListener(click);
        } else {
            for (View v : clickable) {
                if (v != null) {
                    v.setOnClickListener(click);
                }
            }
        }
        Placeholder.later(() -> {
            if (!destroyed) {
                listener.onLoggingImpression(this);
            }
        });
    }

    public void unregisterView() { }

    public void destroy() {
        destroyed = true;
    }

    public String getAdvertiserName() {
        return "Ad";
    }

    public String getAdBodyText() {
        return "Placeholder ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeAdLoadConfigBuilder withBid(String bid);

        NativeLoadAdConfig build();
    }

    public interface NativeLoadAdConfig {
    }

    public interface Image {
        String getUrl();
    }
}
