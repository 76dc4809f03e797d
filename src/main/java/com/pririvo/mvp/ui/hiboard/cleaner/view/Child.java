package com.pririvo.mvp.ui.hiboard.cleaner.view;

/**
 * A row under a group; it keeps a link to the group (or app entry) that holds it.
 */
public interface Child {
    void attachParent(Parent parent);

    Parent getParent();
}
