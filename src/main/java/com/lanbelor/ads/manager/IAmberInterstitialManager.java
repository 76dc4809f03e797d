package com.lanbelor.ads.manager;

public interface IAmberInterstitialManager extends IAdManager {
    void returnAdImmediately();
}
