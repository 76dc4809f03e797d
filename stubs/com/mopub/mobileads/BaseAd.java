// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mopub.common.LifecycleListener;

/** Base of the custom events MoPub loads by class name (the stand-in never does). */
public abstract class BaseAd {
    protected AdLifecycleListener.LoadListener mLoadListener;
    protected AdLifecycleListener.InteractionListener mInteractionListener;
    private boolean automaticTracking = true;

    protected void setAutomaticImpressionAndClickTracking(boolean enabled) {
        automaticTracking = enabled;
    }

    protected abstract void load(Context context, AdData adData) throws Exception;

    protected void show() { }

    protected abstract String getAdNetworkId();

    protected abstract LifecycleListener getLifecycleListener();

    protected abstract boolean checkAndInitializeSdk(Activity activity, AdData adData) throws Exception;

    protected abstract void onInvalidate();

    protected View getAdView() {
        return null;
    }
}
