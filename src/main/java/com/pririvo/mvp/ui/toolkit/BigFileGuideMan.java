/*
 * Eagerly created, process-wide holder that shares a similar-picture result and a big-file list by
 * reference. One caller sets a value and another later reads it back, and each getter returns null
 * until its setter has run.
 */
package com.pririvo.mvp.ui.toolkit;

import com.pririvo.mvp.model.BigFileModel;
import com.cloud.cleanjunksdk.similar.PicSimilarInfo;

import java.util.List;

public class BigFileGuideMan {
    private static final BigFileGuideMan sGlobalConfig = new BigFileGuideMan();
    private PicSimilarInfo picSimilarGuideInfo;
    private List<BigFileModel> mBigFiles;

    public static BigFileGuideMan getInstance() {
        return sGlobalConfig;
    }

    public PicSimilarInfo getPicSimilarGuideInfo() {
        return picSimilarGuideInfo;
    }

    public synchronized void setPicSimilarGuideInfo(PicSimilarInfo picSimilarGuideInfo) {
        this.picSimilarGuideInfo = picSimilarGuideInfo;
    }

    public List<BigFileModel> getBigFileModelList() {
        return mBigFiles;
    }

    public synchronized void setBigFileModelList(List<BigFileModel> bigFiles) {
        this.mBigFiles = bigFiles;
    }
}
