package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.List;

/**
 * Something that holds children in the expandable list.
 */
public interface Parent {
    boolean isExpand();

    boolean enable();

    int getChildCount();

    List getChildren();
}
