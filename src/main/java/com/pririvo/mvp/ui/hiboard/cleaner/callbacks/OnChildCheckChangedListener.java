package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import android.view.View;

public interface OnChildCheckChangedListener {
    void onChildCheckChanged(View button, boolean isChecked, int flatPosition, int groupPosition, int childPosition);
}
