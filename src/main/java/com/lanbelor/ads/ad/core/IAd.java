/*
 * Read-only contract every ad exposes: its step, several app and placement ids, its type and
 * platform as id and name, its load method, a unique id and its configuration.
 */
package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.config.BaseAdConfig;

public interface IAd {
    int getAdStep();

    String getSdkAppId();

    String getSdkPlacementId();

    String getAmberAppId();

    String getAmberPlacementId();

    String getRequestSdkAppId();

    String getRequestSdkPlacementId();

    int getAdTypeId();

    String getAdTypeName();

    int getAdPlatformId();

    String getAdPlatformName();

    int getAdLoadMethod();

    String getUniqueId();

    BaseAdConfig getAdConfig();
}
