package com.cloud.cleanjunksdk.similar;

/**
 * A picture of a similar group. The best one of its group (most pixels, then largest file) is
 * kept; the others start selected for deletion.
 */
public class PicInfo {
    private final String path;
    private final long size;
    private final boolean best;
    private boolean selected;

    public PicInfo(String path, long size, boolean best) {
        this.path = path;
        this.size = size;
        this.best = best;
        this.selected = !best;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isBest() {
        return best;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
