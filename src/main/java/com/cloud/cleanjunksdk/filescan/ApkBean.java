package com.cloud.cleanjunksdk.filescan;

import com.cloud.cleanjunksdk.tools.JunkFile;

/**
 * An installer (.apk) file.
 */
public class ApkBean extends JunkFile {
    public ApkBean(String name, String path, long size) {
        super(name, path, size);
    }
}
