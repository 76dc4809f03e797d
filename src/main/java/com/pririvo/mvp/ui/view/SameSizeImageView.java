/*
 * Image view kept square, with each side equal to the width the parent allows.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SameSizeImageView extends AppCompatImageView {
    public SameSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameSizeImageView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec size for EXACTLY and AT_MOST and gives 0 for
        // UNSPECIFIED; that width is then passed as an EXACTLY spec for both sides.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
