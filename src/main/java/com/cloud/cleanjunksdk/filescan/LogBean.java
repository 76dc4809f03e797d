package com.cloud.cleanjunksdk.filescan;

import com.cloud.cleanjunksdk.tools.JunkFile;

/**
 * A log (.log) file.
 */
public class LogBean extends JunkFile {
    public LogBean(String name, String path, long size) {
        super(name, path, size);
    }
}
