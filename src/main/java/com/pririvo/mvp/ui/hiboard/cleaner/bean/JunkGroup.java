/*
 * Holds a list of selectable junk entries along with a running total of the bytes selected in
 * them. It also keeps a check state of 0 for none, 1 for all and 2 for mixed, taken from the
 * single-part children. addJunk, removeJunkByPkgName, onCheckedChanged and onAppAllCheckChanged
 * adjust the total step by step, while handleAll sets it again from the children. Multi-part
 * entries, such as app caches, are skipped when the check state is worked out.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.text.TextUtils;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Group;

import java.util.List;

public final class JunkGroup extends Group<SizeSelector> {
    /**
     * A flag kept only for callers; nothing in this class reads it.
     */
    private boolean isAlready = false;
    private long totalSize;
    private int mCheckState = 0;

    public boolean getIsAlready() {
        return isAlready;
    }

    public void setIsAlready(boolean status) {
        isAlready = status;
    }
    public JunkGroup(String path) {
        super(path);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void addJunk(SizeSelector junk) {
        // A multi-part entry adds nothing to the total when it is added, even if it is checked.
        if (!junk.multiPart() && junk.getSelectState() == 1) {
            totalSize += junk.sizeOf();
        }
        addChild(junk);
    }

    public void removeJunkByPkgName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // The loop walks backwards so that removing index i does not shift entries that are still
        // to be visited.
        for (int i = children.size() - 1; i >= 0; i--) {
            SizeSelector junk = children.get(i);
            // SimpleSizeSelector entries report an empty package name, so they never match the
            // non-empty name required above.
            if (junk.pkgName().equals(pkgName)) {
                if (!junk.multiPart() && junk.getSelectState() == 1) {
                    totalSize -= junk.sizeOf();
                }
                children.remove(i);
            }
        }
        refreshCheckState();
    }

    @Override
    public List<SizeSelector> getChildren() {
        return children;
    }

    public int getSelectState() {
        return mCheckState;
    }

    public void refreshCheckState() {
        mCheckState = determineCheckState();
    }

    public boolean hasChecked() {
        return mCheckState > 0; // 处于半选或者全选状态
    }

    // 2 marks a mixed state among the children
    private int determineCheckState() {
        // -1 stands for no single-part child seen yet, and it is returned when there are none. For
        // example, children 0,0 give 0, while 1,0 give 2.
        int state = -1;
        for (SizeSelector selector : children) {
            if (selector.multiPart()) {
                continue;
            }
            int s = selector.getSelectState();
            if (state < 0) {
                state = s;
            } else if (state != s || state == 2) {
                return 2;
            }
        }
        return state;
    }

    public void onCheckedChanged(SizeSelector selector, boolean checked) {
        boolean isChecked = selector.getSelectState() == 1;
        // The early return stops totalSize from being added to or taken from twice for a repeated
        // event.
        if (isChecked == checked) {
            return;
        }
        selector.setSelectState(checked ? 1 : 0);
        if (checked) {
            totalSize += selector.sizeOf();
        } else {
            totalSize -= selector.sizeOf();
        }
        refreshCheckState();
    }

    public void handleAll(boolean checked) {
        // This local sum hides the field of the same name. It is stored only when checking;
        // unchecking sets the field to zero.
        long totalSize = 0L;
        for (SizeSelector selector : children) {
            if (selector instanceof AppCacheSizeSelector) {
                AppCacheSizeSelector appCacheSelector = (AppCacheSizeSelector) selector;
                appCacheSelector.handleAll(checked);
                continue;
            }
            selector.setSelectState(checked ? 1 : 0);
            totalSize += selector.sizeOf();
        }
        this.totalSize = checked ? totalSize : 0L;
        mCheckState = checked ? 1 : 0;
    }

    // return the number of affected items
    public int onAppAllCheckChanged(SizeSelector selector) {
        // The entry is toggled rather than set: 1 becomes 0, and any other state, 0 or the mixed
        // 2, becomes 1.
        boolean isChecked = selector.getSelectState() == 1;
        selector.setSelectState(isChecked ? 0 : 1);
        isChecked = !isChecked;
        int retCount = 1;
        if (selector instanceof AppCacheSizeSelector) {
            AppCacheSizeSelector appCacheSelector = (AppCacheSizeSelector) selector;
            appCacheSelector.handleAll(isChecked);
            if (isChecked) {
                totalSize += appCacheSelector.sizeOf();
            } else {
                totalSize -= appCacheSelector.sizeOf();
            }
            // For example, an app cache with 3 cache files returns 1 + 3 = 4.
            retCount += appCacheSelector.getChildCount();
        } else if (!selector.multiPart()) {
            if (isChecked) {
                totalSize += selector.sizeOf();
            } else {
                totalSize -= selector.sizeOf();
            }
        }
        return retCount;
    }

    public int searchChildIndex(SizeSelector selector) {
        // The selectors shown do not override equals, so this finds the same instance, or returns
        // -1 when it is absent.
        return children.indexOf(selector);
    }
}
