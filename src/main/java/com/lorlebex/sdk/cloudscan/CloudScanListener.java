package com.lorlebex.sdk.cloudscan;

import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import java.util.List;

/**
 * Scan events of CloudScanClient, delivered on the main thread. onScanError gets the error code
 * (1 host not defined, 2 invalid input, 3 server not available, 4 JSON, 5 IO, 6 no network,
 * 7 timeout, 8 invalid key, 0 unknown).
 */
public interface CloudScanListener {
    void onScanStarted();

    void onScanReady(int total, List<PkgInfo> pkgInfos);

    void onScanProgress(int current, int total, AppInfo appInfo);

    void onScanFinished(List<AppInfo> appInfos);

    void onScanError(int errorCode);

    void onScanCanceled();

    void onScanInterrupt();
}
