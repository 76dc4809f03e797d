package com.pririvo.mvp.ui.view.newCircle;

import android.content.Context;
import android.util.AttributeSet;

import com.pririvo.mvp.ui.view.CircleProgressbar;

/**
 * The home dashboard's storage ring.
 */
public class RingProgressBar extends CircleProgressbar {

    public RingProgressBar(Context context) {
        super(context);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
