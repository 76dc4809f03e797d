package com.lanbelor.ads.natived.base;

import android.view.View;

public interface AmberEventTracker<T> {
    void setRecordImpression(View view, T ad);
}
