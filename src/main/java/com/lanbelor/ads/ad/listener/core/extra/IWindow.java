package com.lanbelor.ads.ad.listener.core.extra;

import android.app.Activity;

/**
 * An ad shown in its own window (interstitial, reward video, float).
 */
public interface IWindow {
    void showAd(Activity activity);

    boolean isAdLoad();
}
