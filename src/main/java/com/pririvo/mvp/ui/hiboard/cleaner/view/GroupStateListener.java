package com.pririvo.mvp.ui.hiboard.cleaner.view;

public interface GroupStateListener {
    void onGroupExpanded(Group group);

    void onGroupCollapsed(Group group);
}
