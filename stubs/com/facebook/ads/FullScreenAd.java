// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;

import standin.ads.Placeholder;

/** Base of the full-screen stand-ins: show() opens the placeholder on the resumed activity. */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    final Context context;
    L listener;
    private boolean loaded;

    FullScreenAd(Context context) {
        this.context = context;
        Placeholder.watch(context);
    }

    void load() {
        Placeholder.later(() -> {
            if (listener == null) {
                return;
            }
            if (Placeholder.noFill) {
                listener.onError(this, AdError.NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        boolean shown = loaded && Placeholder.show(context, null, () -> {
            onDisplayed();
            listener.onLoggingImpression(this);
        }, () -> listener.onAdClicked(this), this::onDismissed) != null;
        loaded = false;
        return shown;
    }

    abstract void onDisplayed();

    abstract void onDismissed();

    public void destroy() {
        loaded = false;
    }
}
