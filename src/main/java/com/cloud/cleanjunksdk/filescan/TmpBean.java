package com.cloud.cleanjunksdk.filescan;

import com.cloud.cleanjunksdk.tools.JunkFile;

/**
 * A temporary (.tmp) file.
 */
public class TmpBean extends JunkFile {
    public TmpBean(String name, String path, long size) {
        super(name, path, size);
    }
}
