/*
 * A plain leaf junk entry whose name, icon, path and size are all set by the caller. Selection is
 * kept as a boolean and read as 0 or 1. It reports an empty package name and is never multi-part,
 * so a JunkGroup counts its size toward the selected total.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.graphics.drawable.Drawable;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Parent;

public class SimpleSizeSelector implements SizeSelector {
    public final String name;
    private JunkGroup mParent;
    private Drawable icon;
    private String path;

    private long size;
    private boolean isSelected;

    public SimpleSizeSelector(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String pkgName() {
        // This is empty rather than null, so removeJunkByPkgName can call equals on it. It never
        // matches the non-empty name that method requires.
        return "";
    }

    @Override
    public String filePath() {
        return path;
    }

    @Override
    public Drawable icon() {
        return icon;
    }

    @Override
    public int getSelectState() {
        return isSelected ? 1 : 0;
    }

    @Override
    public void setSelectState(int state) {
        // Only 1 selects the entry; 0 and the mixed value 2 both clear it.
        isSelected = state == 1;
    }

    @Override
    public long sizeOf() {
        return size;
    }

    @Override
    public boolean multiPart() {
        return false;
    }

    @Override
    public void attachParent(Parent parent) {
        // The cast means attaching to anything other than a JunkGroup throws ClassCastException.
        this.mParent = (JunkGroup) parent;
    }

    @Override
    public Parent getParent() {
        return mParent;
    }
}
