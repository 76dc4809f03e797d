package com.lanbelor.ads.view;

import android.content.Context;
import android.view.View;

/**
 * Empty placeholder that keeps a banner's space: its height is its width divided by the ratio.
 */
public class AmberPlaceView extends View {
    private float mRatio;

    public AmberPlaceView(Context context) {
        super(context);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width / mRatio));
    }
}
