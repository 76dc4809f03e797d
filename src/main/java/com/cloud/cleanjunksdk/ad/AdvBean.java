package com.cloud.cleanjunksdk.ad;

import com.cloud.cleanjunksdk.tools.JunkFile;

/**
 * An ad SDK's cache folder.
 */
public class AdvBean extends JunkFile {
    public AdvBean(String name, String path, long size) {
        super(name, path, size);
    }
}
