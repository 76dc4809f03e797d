package com.cloud.cleanjunksdk.similar;

import java.util.List;

/**
 * One group of pictures that look alike.
 */
public class PicSimilarInfo {
    private final List<PicInfo> mList;

    public PicSimilarInfo(List<PicInfo> list) {
        mList = list;
    }

    public List<PicInfo> getmList() {
        return mList;
    }
}
