package com.ixvoro.filemaster.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon with a red dot in its top right corner while the badge shows.
 */
public class BadgeImageView extends AppCompatImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowing;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    public void showBadge(boolean show) {
        mShowing = show;
        invalidate();
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowing) {
            float r = getWidth() / 8f;
            canvas.drawCircle(getWidth() - r, r, r, mPaint);
        }
    }
}
