package com.lorlebex.sdk.wifiscan;

import java.util.List;

/**
 * Receives each Wi-Fi scan of SafeWifiClient, strongest signal first.
 */
public interface SafeWifiCallBack {
    void onWifiUpdate(List<WifiData> wifiList);
}
