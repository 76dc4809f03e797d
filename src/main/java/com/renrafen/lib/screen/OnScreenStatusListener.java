package com.renrafen.lib.screen;

import android.content.Context;

public interface OnScreenStatusListener {

    void onScreenOn(Context context);

    void onScreenOff(Context context);
}
