package com.lanbelor.ads.manager;

public interface IAmberRewardVideoManager extends IAdManager {
}
