package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.cache.CacheBean;

/**
 * Results of Clean.startCacheForOneScan, on the main thread: one CacheBean per package with cache.
 */
public interface CacheSpecificCallback {
    void onCacheEmitOne(CacheBean bean);

    void onCacheScanFinish();
}
