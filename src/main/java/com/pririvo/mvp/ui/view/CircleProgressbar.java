package com.pririvo.mvp.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A ring filled to progress/max; the toolbar notification draws it to a bitmap.
 */
public class CircleProgressbar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxNum = 100;
    private int mProgress;
    private int mProgressColor = Color.parseColor("#18A4F2");
    private int mBgColor = Color.parseColor("#3318A4F2");
    private TextView mTextView;

    public CircleProgressbar(Context context) {
        super(context);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    /**
     * A text view that follows the number while setProgressNum animates.
     */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    /**
     * Moves to progress at once for a duration of 0, else counts up to it over the duration.
     */
    public void setProgressNum(int progress, int duration) {
        if (duration <= 0) {
            mProgress = progress;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            mProgress = (int) animation.getAnimatedValue();
            if (mTextView != null) {
                mTextView.setText(mProgress + "%");
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mBgColor);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(mProgressColor);
        canvas.drawArc(mRect, -90, 360f * mProgress / Math.max(1, mMaxNum), false, mPaint);
    }
}
