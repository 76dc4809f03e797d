package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The widgets' horizontal bar: a grey track filled to the percentage with one of three
 * drawables, normal, yellow or orange by how bad the value is for the type.
 */
public class WidgetHorizontalProgressBar extends View {

    public enum WidgetType {
        /** Usage (RAM, storage): high is bad. */
        CLEAN,
        /** Battery level: low is bad. */
        BATTERY
    }

    private int mProgress;
    private Drawable mProgressDrawable;

    public WidgetHorizontalProgressBar(Context context) {
        super(context);
    }

    public WidgetHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, Drawable normal, Drawable yellow, Drawable orange, WidgetType type) {
        mProgress = Math.max(0, Math.min(100, progress));
        if (type == WidgetType.BATTERY) {
            mProgressDrawable = mProgress <= 20 ? orange : mProgress <= 50 ? yellow : normal;
        } else {
            mProgressDrawable = mProgress >= 90 ? orange : mProgress >= 70 ? yellow : normal;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#33000000"));
        if (mProgressDrawable != null) {
            mProgressDrawable.setBounds(0, 0, getWidth() * mProgress / 100, getHeight());
            mProgressDrawable.draw(canvas);
        }
    }
}
