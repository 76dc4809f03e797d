package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import android.view.View;

import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;

public interface MultiItemClickListener {
    void onCheckedChanged(View button, int flatPosition, int groupPosition, int childPosition);

    void onLongItemClickListener(JunkGroup group, SizeSelector sizeSelector);
}
