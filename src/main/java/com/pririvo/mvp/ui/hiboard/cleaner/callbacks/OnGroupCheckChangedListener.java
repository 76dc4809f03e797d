package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

public interface OnGroupCheckChangedListener {
    void onGroupCheckedChanged(int flatPosition, int groupPosition, int state);
}
