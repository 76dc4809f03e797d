package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.os.Bundle;

import com.pririvo.mvp.ui.activity.BaseActivity;

/**
 * Base of the standalone result screens; mContext is set before the subclass's onCreate body.
 */
public abstract class HiboardResultBaseActivity extends BaseActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }
}
