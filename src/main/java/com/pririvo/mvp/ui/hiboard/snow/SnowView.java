package com.pririvo.mvp.ui.hiboard.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Falling snow behind the CPU cooler result; endWithFadeOut fades the flakes away.
 */
public class SnowView extends View {
    private static final int NUM_SNOWFLAKES = 60;
    private SnowFlake[] mSnowFlakes;
    private final Drawable mDrawable;
    private float mAlphaFactor = 1f;
    private long mFadeStart;
    private long mFadeDuration;

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable flake = new GradientDrawable();
        flake.setShape(GradientDrawable.OVAL);
        flake.setColor(Color.WHITE);
        mDrawable = flake;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSnowFlakes = new SnowFlake[NUM_SNOWFLAKES];
        for (int i = 0; i < NUM_SNOWFLAKES; i++) {
            mSnowFlakes[i] = SnowFlake.create(getContext(), w, h);
        }
    }

    public void endWithFadeOut(long duration) {
        mFadeStart = System.currentTimeMillis();
        mFadeDuration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFadeDuration > 0) {
            mAlphaFactor = Math.max(0f, 1f - (System.currentTimeMillis() - mFadeStart) / (float) mFadeDuration);
        }
        if (mSnowFlakes == null || mAlphaFactor <= 0f) {
            return;
        }
        for (SnowFlake flake : mSnowFlakes) {
            flake.draw(canvas, mDrawable, mAlphaFactor);
        }
        postInvalidateOnAnimation();
    }
}
