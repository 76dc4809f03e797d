/*
 * Represents one app's cache as a selectable entry that is always expanded, with CacheFileSelector
 * children that are attached back to it as they are added. Its size comes only from setTotalSize,
 * not from the children, and its icon is looked up from the package name through PackageManager.
 * The check state uses 0 for unchecked, 1 for checked and 2 for mixed. handleAll pushes one state
 * down to every child, while refreshState derives the state back up from the children.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Parent;

import java.util.ArrayList;
import java.util.List;

public class AppCacheSizeSelector implements SizeSelector, Parent {
    public final String appName;
    private final PackageManager mPkgMgr;
    private String pkg;

    private int mCheckState;
    private final ArrayList<CacheFileSelector> mPaths = new ArrayList<>();
    private long mTotalSize;
    private long defaultSize;

    private JunkGroup mParent;

    public AppCacheSizeSelector(PackageManager pkg, String appName) {
        this.appName = appName;
        mPkgMgr = pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void addCacheFile(CacheFileSelector item) {
        item.attachParent(this);
        mPaths.add(item);
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    @Override
    public String name() {
        return appName;
    }

    @Override
    public String pkgName() {
        return pkg;
    }

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public String filePath() {
        return null;
    }

    @Override
    public Drawable icon() {
        // With no package name there is nothing to look up, so null is returned. A lookup that
        // throws, such as for a package that is not installed, also yields null.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        Drawable icon;
        try {
            icon = mPkgMgr.getApplicationIcon(pkg);
        } catch (Throwable ignore) {
            icon = null;
        }
        return icon;
    }

    @Override
    public int getSelectState() {
        return mCheckState;
    }

    @Override
    public void setSelectState(int state) {
        mCheckState = state;
    }

    @Override
    public long sizeOf() {
        return mTotalSize;
    }

    @Override
    public boolean multiPart() {
        return true;
    }

    /**
     * Left package-private so JunkGroup can pass a whole-group toggle down to each file;
     * mTotalSize stays unchanged.
     */
    void handleAll(boolean checked) {
        for (CacheFileSelector selector : mPaths) {
            selector.setSelectState(checked ? 1 : 0);
        }
        mCheckState = checked ? 1 : 0;
    }

    @Override
    public boolean isExpand() {
        return true;
    }

    @Override
    public void attachParent(Parent parent) {
        // The cast means the parent must be a JunkGroup; any other Parent throws
        // ClassCastException.
        mParent = (JunkGroup) parent;
    }

    @Override
    public JunkGroup getParent() {
        return mParent;
    }

    @Override
    public int getChildCount() {
        return mPaths.size();
    }

    @Override
    public List<CacheFileSelector> getChildren() {
        return mPaths;
    }

    // 2 marks a mixed state among the children
    public void refreshState() {
        // -1 means no single-part child has been seen yet, so with no children the state ends as
        // -1. For example, children 1,1,0 return 2 at the third child, while all 1 gives 1.
        int state = -1;
        for (SizeSelector selector : mPaths) {
            if (selector.multiPart()) {
                continue;
            }
            int s = selector.getSelectState();
            if (state < 0) {
                state = s;
            } else if (state != s || state == 2) {
                mCheckState = 2;
                return;
            }
        }
        mCheckState = state;
    }
}
