/*
 * Draws a seat drawable that fades out while endJunk shrinks the view to 50dp, then a white ring
 * that fades in, and a check icon once the shrink ends. endJunk drives mEndScalePercent from 1 to
 * 0 on the same 600 ms timeline as the size change. onDraw derives both fades from that value, so
 * the seat is fully transparent before the ring starts at 30% remaining progress.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

public class HiboardResultJunkView extends View {

    private Drawable mSeatD;
    private Drawable mFinalEndOkD;
    private Paint mEndCirclePaint;

    /**
     * Shrink progress: 1 until endJunk runs, 0 when the shrink finishes.
     */
    private float mEndScalePercent = 1.0f;
    private float mFinalEndOkAlpha;

    /**
     * Set by onSizeChanged; stays 0 before the first layout.
     */
    private int mWidth;
    private int mHeight;
    private int mEndScaledSize;
    private Context mContext;

    public HiboardResultJunkView(Context context) {
        this(context, null);
    }

    public HiboardResultJunkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initResource();
        initDimens();
        initPaint();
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
        mFinalEndOkD = resources.getDrawable(R.drawable.ic_ok);
    }

    private void setFinalEndOkAlpha(float alpha) {
        mFinalEndOkAlpha = alpha;
        invalidate();
    }

    /**
     * Sets width and height equal, keeping the view square. Requires layout params, so the view
     * must be attached to a parent.
     */
    private void setViewSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = size;
        params.height = size;
        requestLayout();
    }

    /**
     * Shrinks over 600 ms from mWidth to 50dp, then fades the check icon in over 240 ms. mWidth
     * must already be set by a layout.
     */
    public void endJunk() {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofInt(this, "viewSize", mWidth, mEndScaledSize).setDuration(600);
        scaleAnimator.addUpdateListener(animation -> {

            // Follows the animation fraction, so the fades share the shrink's timeline.
            mEndScalePercent = 1f - animation.getAnimatedFraction();
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator.ofFloat(HiboardResultJunkView.this, "finalEndOkAlpha", 0f, 1f)
                        .setDuration(240)
                        .start();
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
        // The seat fills the whole view, so it scales down with the shrink, and the ring and icon
        // sizes derive from it.
        mSeatD.setBounds(0, 0, mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cX = mWidth / 2f;
        float cY = mHeight / 2f;

        // Progress 1..0.3 maps to alpha 255..0; for example, 0.65 gives alpha 127. Below 0.3 the
        // alpha clamps to 0.
        float alphaPercent = (mEndScalePercent - .3f) / .7f; // [0 ~ 1]
        int alpha = (int) ((alphaPercent < 0 ? 0 : alphaPercent) * 0xff);

        drawSeat(canvas, alpha);
        drawEndCircle(canvas, cX, cY);
    }

    private void drawEndCircle(Canvas canvas, float cX, float cY) {
        // The ring appears only once progress drops under 0.3, after the seat has faded out.
        if (mEndScalePercent < .3f) {
            mEndCirclePaint.setAlpha(0xff);

            float alphaPercent = mEndScalePercent / .3f;
            // For example, progress 0.15 gives alpha 127, and 0 gives 255; setColor overrides the
            // setAlpha above.
            int alpha = (int) ((1f - alphaPercent) * 0xff);
            mEndCirclePaint.setColor(Color.argb(alpha, 0xff, 0xff, 0xff));

            canvas.drawCircle(cX, cY, mSeatD.getBounds().width() / 2f - mEndCirclePaint.getStrokeWidth(), mEndCirclePaint);

            // draw ok
            if (mFinalEndOkAlpha > 0f) {
                Rect rect = mSeatD.getBounds();
                // Insets the icon 20% on each side, so it fills the middle 60%.
                int gap = (int) (rect.width() * 0.2f);
                mFinalEndOkD.setBounds(rect.left + gap, rect.top + gap, rect.right - gap, rect.bottom - gap);
                mFinalEndOkD.setAlpha((int) (mFinalEndOkAlpha * 0xff));
                mFinalEndOkD.draw(canvas);
            }
        }
    }

    private void drawSeat(Canvas canvas, int alpha) {
        mSeatD.setAlpha(alpha);
        mSeatD.draw(canvas);
    }
}
