package com.cloud.cleanjunksdk.bigfile;

import com.cloud.cleanjunksdk.tools.JunkFile;

/**
 * A file over the big-file threshold; type is one of the codes 0 (other) to 8 (apk) that
 * the app's BigFileConstants names.
 */
public class BigFile extends JunkFile {
    private final int type;

    public BigFile(String name, String path, long size, int type) {
        super(name, path, size);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
