/*
 * Draws a round indicator made of a seat, a spinning blade and a dot drawable, and a finishing
 * sequence that shrinks the view and shows a check icon. The constructor starts a spin-up that
 * hands off to an endless constant-speed spin. endCpu animates the layout size down and drives
 * mEndScalePercent from 1 to 0. onDraw derives every alpha from mEndScalePercent: the three layers
 * fade out over the first 70% of the shrink, and a white ring fades in over the last 30%. After
 * the shrink, the check icon fades in and the spin stops.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

public class HiboardResultCpuView extends View {

    private Drawable mSeatD;
    private Drawable mBladeD;
    private Drawable mFinalEndOkD;
    private Drawable mDotD;
    private Paint mEndCirclePaint;

    /**
     * Shrink progress: 1 before endCpu, falling to 0 as the shrink completes.
     */
    private float mEndScalePercent = 1.0f;
    private float mBladeRotation;
    private float mFinalEndOkAlpha;
    /**
     * Created once by executeRotation and reused; cancelled when the shrink ends.
     */
    private ObjectAnimator mRotationAnimator;

    /**
     * Size from onSizeChanged; stays 0 until the first layout.
     */
    private int mWidth;
    private int mHeight;
    private int mEndScaledSize;
    private Context context;

    public HiboardResultCpuView(Context context) {
        this(context, null);
    }

    public HiboardResultCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initResource();
        initDimens();
        initPaint();

        // After 200 ms the blade accelerates through six turns in 2400 ms, then the linear loop
        // takes over. Both end and start on a multiple of 360 degrees, so the hand-off shows no
        // jump.
        postDelayed(() -> {
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(HiboardResultCpuView.this, "bladeRotation", 0f, 6 * 360f).setDuration(2400);
            scaleAnimator.setInterpolator(new AccelerateInterpolator());
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    executeRotation();
                }
            });

            scaleAnimator.start();
        }, 200);
    }

    private void initPaint() {
        mEndCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEndCirclePaint.setColor(Color.WHITE);
        mEndCirclePaint.setStyle(Paint.Style.STROKE);
        mEndCirclePaint.setStrokeWidth(Utilities.pxFromDp(1.5f, getResources().getDisplayMetrics()));
    }

    private void initDimens() {
        mEndScaledSize = Utilities.pxFromDp(50f, getResources().getDisplayMetrics());
    }

    private void initResource() {
        Resources resources = getResources();
        mSeatD = resources.getDrawable(R.drawable.bg_hiboard_cpu_seat);
        mBladeD = resources.getDrawable(R.drawable.bg_hiboard_cpu_blade);
        mDotD = resources.getDrawable(R.drawable.bg_hiboard_cpu_dot);
        mFinalEndOkD = resources.getDrawable(R.drawable.ic_ok);
    }

    private void setFinalEndOkAlpha(float alpha) {
        mFinalEndOkAlpha = alpha;
        invalidate();
    }

    private void setBladeRotation(float rotation) {
        mBladeRotation = rotation;
        invalidate();
    }

    /**
     * Keeps the view square. Needs layout params, so the view must already have a parent. The new
     * size reaches onSizeChanged after layout, which rescales the drawables.
     */
    private void setViewSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = size;
        params.height = size;
        requestLayout();
    }

    /**
     * One turn every 200 ms, repeated forever. A running loop is cancelled first so start always
     * begins again from 0.
     */
    private void executeRotation() {
        if (mRotationAnimator == null) {
            mRotationAnimator = ObjectAnimator.ofFloat(this, "bladeRotation", 0f, 360f)
                    .setDuration(200);
            mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRotationAnimator.setInterpolator(new LinearInterpolator());
        }

        if (mRotationAnimator.isRunning()) {
            mRotationAnimator.cancel();
        }

        mRotationAnimator.start();
    }

    /**
     * Shrinks over 600 ms from the current width, for example 300 px, down to 50dp. Call after
     * layout; otherwise mWidth is 0.
     */
    public void endCpu() {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofInt(this, "viewSize", mWidth, mEndScaledSize).setDuration(600);
        scaleAnimator.addUpdateListener(animation -> {

            // Progress follows the animation fraction, not the pixel size, so the fades keep the
            // same timing whatever the start width.
            mEndScalePercent = 1f - animation.getAnimatedFraction();
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator.ofFloat(HiboardResultCpuView.this, "finalEndOkAlpha", 0f, 1f)
                        .setDuration(240)
                        .start();

                if (mRotationAnimator != null) {
                    mRotationAnimator.cancel();
                }
            }
        });

        scaleAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        setDrawableDimens();
    }

    private void setDrawableDimens() {
        // All layers share the full view bounds, so they scale with the shrink and the blade turns
        // about the view centre.
        mSeatD.setBounds(0, 0, mWidth, mHeight);
        mBladeD.setBounds(mSeatD.getBounds());
        mDotD.setBounds(mSeatD.getBounds());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cX = mWidth / 2f;
        float cY = mHeight / 2f;

        // Maps progress 1..0.3 to alpha 255..0; for example, 0.65 gives 0.5, which is alpha 127.
        // Below 0.3 the value clamps to 0.
        float alphaPercent = (mEndScalePercent - .3f) / .7f; // [0 ~ 1]
        int alpha = (int) ((alphaPercent < 0 ? 0 : alphaPercent) * 0xff);

        drawSeat(canvas, alpha);
        drawBlade(canvas, alpha, cX, cY);
        drawDot(canvas, alpha);
        drawEndCircle(canvas, cX, cY);
    }

    private void drawEndCircle(Canvas canvas, float cX, float cY) {
        if (mEndScalePercent < .3f) {
            mEndCirclePaint.setAlpha(0xff);

            float alphaPercent = mEndScalePercent / .3f;
            // The ring fades in as progress falls: 0.15 gives alpha 127 and 0 gives 255. setColor
            // replaces the alpha set just above.
            int alpha = (int) ((1f - alphaPercent) * 0xff);
            mEndCirclePaint.setColor(Color.argb(alpha, 0xff, 0xff, 0xff));

            // The radius is inset by the stroke width so the stroke stays inside the bounds.
            canvas.drawCircle(cX, cY, mSeatD.getBounds().width() / 2f - mEndCirclePaint.getStrokeWidth(), mEndCirclePaint);

            // draw ok
            if (mFinalEndOkAlpha > 0f) {
                Rect rect = mSeatD.getBounds();
                // A 20% inset on each side: a 50 px width gives gap 10 and a 30 px icon.
                int gap = (int) (rect.width() * 0.2f);
                mFinalEndOkD.setBounds(rect.left + gap, rect.top + gap, rect.right - gap, rect.bottom - gap);
                mFinalEndOkD.setAlpha((int) (mFinalEndOkAlpha * 0xff));
                mFinalEndOkD.draw(canvas);
            }
        }
    }

    private void drawDot(Canvas canvas, int alpha) {
        mDotD.setAlpha(alpha);
        mDotD.draw(canvas);
    }

    private void drawBlade(Canvas canvas, int alpha, float cX, float cY) {
        // save/restore keeps the rotation off the dot and ring drawn afterwards.
        canvas.save();

        canvas.rotate(mBladeRotation, cX, cY);
        mBladeD.setAlpha(alpha);
        mBladeD.draw(canvas);

        canvas.restore();
    }

    private void drawSeat(Canvas canvas, int alpha) {
        mSeatD.setAlpha(alpha);
        mSeatD.draw(canvas);
    }
}
