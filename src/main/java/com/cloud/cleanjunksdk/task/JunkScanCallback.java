package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.ad.AdvBean;
import com.cloud.cleanjunksdk.cache.CacheBean;
import com.cloud.cleanjunksdk.filescan.ApkBean;
import com.cloud.cleanjunksdk.filescan.LogBean;
import com.cloud.cleanjunksdk.filescan.TmpBean;
import com.cloud.cleanjunksdk.residual.ResidualBean;

/**
 * Results of the junk scan (Clean.startScan), all on the main thread: each kind emits its finds
 * one by one, then once its Succeed.
 */
public interface JunkScanCallback {
    void error(int code, Throwable throwable);

    void onTimeOut();

    void onAdJunkEmitOne(AdvBean bean);

    void onAdJunkSucceed();

    void onApkJunkEmitOne(ApkBean bean);

    void onApkJunkScanSucceed();

    void onTmpJunkEmitOne(TmpBean bean);

    void onTmpJunkScanSucceed();

    void onLogJunkEmitOne(LogBean bean);

    void onLogJunkScanSucceed();

    void onCacheJunkEmitOne(CacheBean bean);

    void onCacheJunkSucceed();

    void onResidualEmitOne(ResidualBean bean);

    void onResidualJunkSucceed();
}
