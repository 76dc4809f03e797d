package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.bigfile.BigFile;

/**
 * Results of Clean.startBigFileScan, on the main thread.
 */
public interface BigFileScanCallBack {
    void onBigFileEmitOne(BigFile bigFile);

    void onBigFileScanFinish();

    void onBigFileError(int code);
}
