package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.similar.PicSimilarInfo;

/**
 * Results of Clean.startSimilarScan, on the main thread: one call per group of similar pictures.
 */
public interface SimilarScanCallBack {
    void onSmilarEmitOne(PicSimilarInfo similarInfo);

    void onSmilarScanFinish();

    void onSmilarleError(int code);
}
