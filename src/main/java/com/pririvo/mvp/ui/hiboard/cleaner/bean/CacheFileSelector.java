/*
 * Wraps one scanned cache path from the junk SDK as a leaf entry under an AppCacheSizeSelector.
 * Its label, path and size come from the PathBean, and its package name comes from the parent.
 * Selection is a plain boolean that is read back as 0 or 1.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.graphics.drawable.Drawable;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.view.Parent;
import com.cloud.cleanjunksdk.cache.PathBean;

public class CacheFileSelector implements SizeSelector {
    private AppCacheSizeSelector mParent;
    private final PathBean mBean;
    private boolean isSelected;

    public CacheFileSelector(PathBean bean) {
        mBean = bean;
    }

    @Override
    public String name() {
        return mBean.getCacheJunkDesc();
    }

    @Override
    public String pkgName() {
        // attachParent must first have been given an AppCacheSizeSelector, or getParent() is null
        // here.
        return getParent().pkgName();
    }

    @Override
    public String filePath() {
        return mBean.getCleanPath();
    }

    @Override
    public Drawable icon() {
        return CleanApplication.getContext().getResources().getDrawable(R.drawable.ic_app_cache);
    }

    @Override
    public int getSelectState() {
        return isSelected ? 1 : 0;
    }

    @Override
    public void setSelectState(int state) {
        // Any state other than 1, including the mixed value 2, is stored as unchecked.
        isSelected = state == 1;
    }

    @Override
    public long sizeOf() {
        return mBean.getSize();
    }

    @Override
    public boolean multiPart() {
        return false;
    }

    @Override
    public void attachParent(Parent parent) {
        // Other parent types are ignored, and the previous parent is kept.
        if (parent instanceof AppCacheSizeSelector) {
            mParent = (AppCacheSizeSelector) parent;
        }
    }

    @Override
    public AppCacheSizeSelector getParent() {
        return mParent;
    }
}
