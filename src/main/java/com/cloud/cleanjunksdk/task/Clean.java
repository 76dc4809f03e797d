/*
 * Declares a scan controller: start, cancel and callback setters for a junk scan, a big-file scan,
 * a cache scan of given package names and a similar-file scan, plus a size threshold and timeout.
 */
package com.cloud.cleanjunksdk.task;

import java.util.ArrayList;

public interface Clean {

    void cancel();

    void cancelBigFileScan();

    void cancelCacheForOneScan();

    void cancelSimilarScan();

    void setBigFileScanCallBack(BigFileScanCallBack callBack);

    void setBigFileThresholdValue(long value);

    void setCacheForOneScanCallBack(CacheSpecificCallback callback);

    void setJunkScanCallback(JunkScanCallback junkCallback);

    void setSimilarScanCallBack(SimilarScanCallBack similarCallback);

    void startBigFileScan();

    void startCacheForOneScan(ArrayList<String> pkgs);

    void startScan();

    void startSimilarScan();

    void timeout(int milliseconds);
}
