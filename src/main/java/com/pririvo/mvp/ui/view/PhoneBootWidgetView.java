package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery widget's ring: a grey circle with an arc over the percentage, red when low.
 */
public class PhoneBootWidgetView extends View {

    public enum WidgetType {
        BATTERY
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPercentage;
    private int mColor = Color.parseColor("#44C61E");

    public PhoneBootWidgetView(Context context) {
        super(context);
    }

    public PhoneBootWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentage(int percentage, WidgetType type) {
        mPercentage = Math.max(0, Math.min(100, percentage));
        mColor = Color.parseColor(mPercentage <= 20 ? "#F04545" : "#44C61E");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(mColor);
        canvas.drawArc(mRect, -90, 360f * mPercentage / 100, false, mPaint);
    }
}
