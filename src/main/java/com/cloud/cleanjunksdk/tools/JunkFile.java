package com.cloud.cleanjunksdk.tools;

/**
 * One junk file or folder found on the storage: a name to show, its path and its size in bytes.
 */
public class JunkFile {
    private final String name;
    private final String path;
    private final long size;

    public JunkFile(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
