package com.pririvo.mvp.ui.hiboard.cleaner.view;

public interface ItemStateListener {
    void onGroupExpanded(int gp, int childStartPosition, int itemCount);

    void onGroupCollapsed(int gp, int childStartPosition, int itemCount);
}
