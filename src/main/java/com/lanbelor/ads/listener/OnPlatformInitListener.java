package com.lanbelor.ads.listener;

public interface OnPlatformInitListener {
    void onInitStart();

    void onInitSuccess(int platform);

    void onInitFailure(int platform, InitError error);
}
