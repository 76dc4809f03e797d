/*
 * An ad that is also a window and a resource reference; redeclares showAd(Activity) from a parent
 * interface.
 */
package com.lanbelor.ads.ad.core;

import android.app.Activity;

import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.listener.core.extra.IWindow;

public interface IFloatAd extends IAd, IWindow, IResourceReference {

    @Override
    void showAd(Activity activity);
}
