package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a named list of children and a flag bitmask whose FLAG_EXPAND bit means the group is
 * expanded. It also has an enable switch that decides whether a click may toggle it.
 */
public class Group<Ch extends Child> implements Parent {

    public static final int FLAG_EXPAND = 1;
    public final String name;
    public final List<Ch> children = new ArrayList<>();

    private int flag;
    /**
     * Starts false, so ExpandableAdapter.onGroupClick ignores this group until setEnable(true).
     */
    private boolean isEnable = false;

    public Group(String name) {
        this.name = name;
    }

    public void addFlag(int flag) {
        // Bit operations let other flags share the field without being touched.
        this.flag = this.flag | flag;
    }

    public void removeFlag(int flag) {
        this.flag = this.flag & ~flag;
    }

    public boolean isExpand() {
        return (flag & FLAG_EXPAND) != 0;
    }

    public boolean enable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public Ch getChild(int cp) {
        return children.get(cp);
    }

    public int getChildCount() {
        return children.size();
    }

    public List getChildren() {
        return children;
    }

    public void addChild(Ch child) {
        // The child learns its parent before it is added to the list.
        child.attachParent(this);
        children.add(child);
    }
}
