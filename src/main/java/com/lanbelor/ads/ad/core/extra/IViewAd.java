package com.lanbelor.ads.ad.core.extra;

import android.view.View;
import android.view.ViewGroup;

public interface IViewAd {
    View getAdView(ViewGroup parent);
}
