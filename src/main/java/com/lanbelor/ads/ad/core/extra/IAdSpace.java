package com.lanbelor.ads.ad.core.extra;

import android.view.ViewGroup;

/**
 * A manager that can put a placeholder of the ad's size into the app's layout before the ad loads.
 */
public interface IAdSpace {
    void addSpaceViewToAdLayout(ViewGroup adLayout);
}
