package com.lanbelor.ads.listener;

import java.util.List;

public interface OnAllPlatformsInitListener extends OnPlatformInitListener {
    void onInitComplete(List<Integer> successPlatforms, List<Integer> failurePlatforms, List<InitError> errors);
}
