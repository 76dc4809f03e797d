package com.cloud.cleanjunksdk.cache;

/**
 * One cache folder of an app.
 */
public class PathBean {
    private final String cacheJunkDesc;
    private final String cleanPath;
    private final long size;

    public PathBean(String cacheJunkDesc, String cleanPath, long size) {
        this.cacheJunkDesc = cacheJunkDesc;
        this.cleanPath = cleanPath;
        this.size = size;
    }

    public String getCacheJunkDesc() {
        return cacheJunkDesc;
    }

    public String getCleanPath() {
        return cleanPath;
    }

    public long getSize() {
        return size;
    }
}
