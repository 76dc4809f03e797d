package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

public interface OnGroupClickListener {
    boolean onGroupClick(View view, int listPosition, int gp);
}
