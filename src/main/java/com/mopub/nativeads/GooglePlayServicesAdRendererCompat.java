package com.mopub.nativeads;

import com.lanbelor.ads.natived.helper.AmberViewBinder;

/**
 * The renderer MoPub is given for the AdMob native ads it mediates, laid out by the app's binder.
 */
public class GooglePlayServicesAdRendererCompat implements MoPubAdRenderer {
    private final AmberViewBinder mViewBinder;

    public GooglePlayServicesAdRendererCompat(AmberViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }
}
