package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.graphics.drawable.Drawable;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Child;

/**
 * One junk item in the list. Select state: 0 none, 1 all, 2 mixed.
 */
public interface SizeSelector extends Child {
    String name();

    String pkgName();

    String filePath();

    Drawable icon();

    int getSelectState();

    void setSelectState(int state);

    long sizeOf();

    boolean multiPart();
}
