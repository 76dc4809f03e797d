/*
 * Draws an animated boost badge: a rocket rising inside a masked circle with moving wind streaks
 * and falling bubbles, an expanding wave ring around it, and a closing shrink that swaps the badge
 * for a plain ring and a check icon. Per-frame state lives in percent fields that onDraw reads. A
 * runnable reposted every 16 ms advances the wave and wind counters and invalidates. Animators
 * created on the named properties readyPercent, endRocketPercent, bubbleAlpha, viewSize and
 * finalEndOkAlpha cover the timed phases. A ready animation is scheduled 500 ms after
 * construction, and callers then invoke endBoost and showFinalEndOk to finish, with each phase
 * change reported through OnBoostEndStateChangeListener.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HiboardResultBoostView extends View {
    private Drawable mBgD;
    private Drawable mMaskD;
    private Drawable mRocketD;
    private Drawable mFinalEndOkD;
    private Paint mWindPaint;
    private int mRocketSize;
    /**
     * Wave ring progress cycles from 0 to 1; once it is set to -1 after the rocket has finished,
     * both its update and its drawing stop for good.
     */
    private float mWavePercent;
    private float mWindLength;
    private Paint mWavePaint;
    private Paint mBubblePaint;
    private int mBubbleSpeed;
    private float mBubbleInitRadius;
    private float mWindStrokeWidth;
    /**
     * Rocket rise progress from 0 to 1; wind only advances once this is exactly 1.
     */
    private float mReadyPercent;
    /**
     * Stays 0 until endBoost runs; the rocket's exit path switches shape at 0.2, and at 1 the wind
     * is hidden and the wave and bubbles stop cycling.
     */
    private float mEndRocketPercent;
    private float mBubbleAlpha = 1f;
    /**
     * Stays 1 until the closing shrink, then falls to 0; below 1 the wave is hidden, and below 0.3
     * the background has faded out and the end ring shows.
     */
    private float mEndScalePercent = 1f;
    private float mFinalEndOkAlpha;
    private int mEndScaledSize;

    private float mWavePaddingRatio;
    private int mWidth;
    private int mHeight;

    /**
     * A negative value marks the wind as not started; the first calculateWindPercent call snaps it
     * to 0.
     */
    private float mWindPercent = -999;
    /**
     * Set after the first full wind cycle, which lets the trailing left streak wrap its position
     * instead of staying hidden.
     */
    private boolean mFirstWindHasShowed;

    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private static final long EXEC_TIME = 16;
    private Context context;

    // for boost bubble
    private List<Bubble> mBubbleBuffers = new ArrayList<>();
    private List<Bubble> mBubbleDraws = new ArrayList<>();
    private static final int EXEC_DENSITY = 5; // frames between two new bubbles
    /**
     * Frames since the last bubble was released.
     */
    private int mNowDensity = 0;

    OnBoostEndStateChangeListener mListener;

    public HiboardResultBoostView(Context context) {
        this(context, null);
    }

    public HiboardResultBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Initialize the view.
     */
    private void init() {
        initPath();
        initDimens();
        initResource();
        initPaint();
        initAnimator();
        // The wave runnable reschedules itself every EXEC_TIME ms until onDetachedFromWindow
        // removes it.
        post(mWaveRunnable);
    }

    private void initAnimator() {
        // boost
        postDelayed(()-> {
            // After 500 ms the rocket rise runs for 1 s; BoostStateAnimatorListener reports its
            // start and end.
            ObjectAnimator oa = ObjectAnimator.ofFloat(this, "readyPercent", 0, 1f)
                    .setDuration(1000);
            oa.addListener(new BoostStateAnimatorListener(this));
            oa.start();
        }, 500);
    }

    /**
     * Starts the closing sequence: the rocket exit runs for 700 ms, then the bubbles fade over 200
     * ms while the view shrinks from its current width to mEndScaledSize over 600 ms.
     */
    public void endBoost() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "endRocketPercent", 0, 1f)
                .setDuration(700);

        // End scale animator
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onBoostReallyEnd();
                }
            }

            // Both end-phase animators start together once the rocket exit has finished.
            @Override
            public void onAnimationEnd(Animator animation) {
                // begin animation
                ObjectAnimator alpha = ObjectAnimator.ofFloat(HiboardResultBoostView.this, "bubbleAlpha", 1f, 0f)
                        .setDuration(200);
                alpha.start();

                ObjectAnimator oa = ObjectAnimator.ofInt(HiboardResultBoostView.this, "viewSize",
                        mWidth, mEndScaledSize).setDuration(600);
                // The inverse of the shrink fraction, so it falls from 1 to 0 as the size reaches
                // mEndScaledSize; the drawing code keys off this value rather than the actual
                // size.
                oa.addUpdateListener(animation1 -> {
                    mEndScalePercent = (float) (1 - animation1.getAnimatedFraction());
                });
                oa.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (mListener != null) {
                            mListener.onEndScaleStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mListener != null) {
                            mListener.onEndScaleEnd();
                        }
                    }
                });
                oa.start();
            }
        });
        oa.start();
    }

    private void initPath() {

    }

    /**
     * Initialize the paint.
     */
    private void initPaint() {
        mWindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWindPaint.setStyle(Paint.Style.FILL);
        mWindPaint.setStrokeWidth(mWindStrokeWidth);

        mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBubblePaint.setColor(0xffffffff);

        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(0xffffffff);
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setStrokeWidth(Utilities.pxFromDp(1.6f, getResources().getDisplayMetrics()));
    }

    /**
     * Initialize sizes.
     */
    private void initDimens() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The wave ring starts 10% of the width inside the edge, and the same inset bounds the
        // masked layer.
        mWavePaddingRatio = 0.1f;
        mWindLength = Utilities.pxFromDp(14, metrics);
        mWindStrokeWidth = Utilities.pxFromDp(2, metrics);
        mRocketSize = Utilities.pxFromDp(80, metrics);
        mBubbleSpeed = Utilities.pxFromDp(2, metrics);
        mBubbleInitRadius = Utilities.pxFromDp(10, metrics);
        mEndScaledSize = Utilities.pxFromDp(60, metrics);
    }

    /**
     * Initialize the resources.
     */
    private void initResource() {
        mBgD = getResources().getDrawable(R.drawable.bg_hiboard_boost_view);
        mMaskD = getResources().getDrawable(R.drawable.bg_hiboard_boost_mask);
        mRocketD = getResources().getDrawable(R.drawable.bg_hiboard_boost_rocket);
        mFinalEndOkD = getResources().getDrawable(R.drawable.ic_ok);
    }


    /**
     * Calculate the percent of the wave radius.
     */
    private void calculateWavePercent() {
        // A negative value means the wave has stopped permanently.
        if (mWavePercent < 0) return;

        // At 0.018 per 16 ms tick, a cycle takes about 56 ticks, roughly 0.9 s.
        mWavePercent += 0.018f;
        if (mWavePercent > 1f) {
            // The ring only stops at the end of a cycle, so a running expansion is never cut off
            // midway.
            if (mEndRocketPercent >= 1f) {
                mWavePercent = -1f;
            } else {
                mWavePercent = 0;
            }
        }
        // Fades in over the first quarter and out over the last, with a peak alpha of 51 out of
        // 255; 0.1 gives 0.4 * 51 = 20.
        float alpha;
        if (mWavePercent >= 0 && mWavePercent < 0.25f) {
            alpha = mWavePercent / 0.25f;
        } else if (mWavePercent > 1 - 0.25f && mWavePercent <= 1) {
            alpha = 1f - (mWavePercent - 1 + 0.25f) / 0.25f;
        } else {
            alpha = 1f;
        }
        alpha *= 51;
        mWavePaint.setAlpha((int) alpha);
    }

    /**
     * Calculate the percent of the wind length.
     */
    private void calculateWindPercent() {
        // A cycle is twenty 0.05 steps.
        if (mWindPercent < 0) {
            mWindPercent = 0f;
        }
        mWindPercent += 0.05f;
        // Wrapping also marks the first pass as shown, which drawWind needs before it wraps the
        // trailing streak.
        if (mWindPercent > 1f) {
            mWindPercent = 0f;
            mFirstWindHasShowed = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    private void setReadyPercent(float mReadyPercent) {
        this.mReadyPercent = mReadyPercent;
    }

    private void setEndRocketPercent(float endRocketPercent) {
        this.mEndRocketPercent = endRocketPercent;
    }

    private void setBubbleAlpha(float bubbleAlpha) {
        this.mBubbleAlpha = bubbleAlpha;
    }

    /**
     * Width and height are set together so the view stays square; onSizeChanged then updates the
     * mWidth and mHeight that onDraw uses.
     */
    private void setViewSize(int size) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = size;
        lp.height = size;
        requestLayout();
    }

    public void showFinalEndOk() {
        ObjectAnimator.ofFloat(this, "finalEndOkAlpha", 0f, 1f)
                .setDuration(240).start();
    }

    /**
     * Invalidates directly, whereas the other animated fields rely on the wave runnable's periodic
     * invalidate.
     */
    private void setFinalEndOkAlpha(float mFinalEndOkAlpha) {
        this.mFinalEndOkAlpha = mFinalEndOkAlpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = mWidth / 2f;
        float cy = mHeight / 2f;
        // One inset serves as both the smallest wave radius and the bounds of the masked layer; a
        // width of 200 gives a pad of 20.
        int pad = (int) (mWavePaddingRatio * mWidth);

        // draw wave
        drawWave(canvas, cx, cy, pad);

        // Wind, rocket and bubbles go into an offscreen layer so the mask can cut them to its
        // shape without touching the wave drawn below.
        int sc = canvas.saveLayer(pad, pad, mWidth - pad, mHeight - pad, null, Canvas.ALL_SAVE_FLAG);

        // draw wind
        drawWind(canvas);
        // draw rocket
        drawRocket(canvas, cx, cy);
        // draw bubble
        drawBubble(canvas, cx, cy);

        // draw mask
        drawMask(canvas, pad);

        // The masked layer is composited back onto the canvas before the background and end ring
        // are drawn over it.
        canvas.restoreToCount(sc);

        // draw bg
        drawBg(canvas, cx, cy);

        drawEndCircle(canvas, cx, cy);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting runnable so it does not keep ticking after the view is
        // detached.
        removeCallbacks(mWaveRunnable);
    }

    private void drawEndCircle(Canvas canvas, float cx, float cy) {
        // The end ring appears once the shrink passes 70%, and its alpha rises as mEndScalePercent
        // falls: 0.15 gives (1 - 0.5) * 255 = 127.
        if (mEndScalePercent < 0.3f) {
            mWavePaint.setAlpha(0xff);
            mWavePaint.setColor(Color.argb((int) ((1 - mEndScalePercent / 0.3f) * 255),
                    255, 255, 255));
            // This overwrites the colour and width of the shared wave paint; by now drawWave no
            // longer draws, because it skips whenever mEndScalePercent is below 1.
            mWavePaint.setStrokeWidth(Utilities.pxFromDp(1.5f, getResources().getDisplayMetrics()));
            canvas.drawCircle(cx, cy, mBgD.getBounds().width() / 2f, mWavePaint);

            if (mFinalEndOkAlpha > 0) {
                Rect rect = mBgD.getBounds();
                // The check icon is inset by 20% of the badge width on each side, so a 160 px
                // badge gives a 32 px inset and a 96 px icon.
                int smallPadding = (int) (rect.width() * 0.2f);
                mFinalEndOkD.setBounds(rect.left + smallPadding, rect.top + smallPadding,
                        rect.right - smallPadding, rect.bottom - smallPadding);
                mFinalEndOkD.setAlpha((int) (255 * mFinalEndOkAlpha));
                mFinalEndOkD.draw(canvas);
            }
        }
    }

    private void drawWave(Canvas canvas, float cx, float cy, int pad) {
        // The ring is hidden once it has stopped or the closing shrink has begun.
        if (mWavePercent < 0 || mEndScalePercent < 1f) {
            return;
        }
        // The radius grows from the padded edge to the full half-width: with width 200 and pad 20
        // it is 80 at 0, 90 at 0.5 and 100 at 1.
        canvas.drawCircle(cx, cy, mWidth / 2f - pad * (1 - mWavePercent), mWavePaint);
    }

    private void drawBubble(Canvas canvas, float cx, float cy) {
        // One bubble is released every sixth frame; the counter advances once per draw, so the
        // release rate follows the redraw rate.
        mNowDensity++;
        if (mNowDensity > EXEC_DENSITY) {
            mNowDensity = 0;
            // The buffer is a pool, and a new bubble is created only when every existing one is in
            // flight.
            if (mBubbleBuffers.size() == 0) {
                Bubble bubble = new Bubble(mBubbleInitRadius);
                // The rocket bounds were set by drawRocket earlier in this same onDraw.
                bubble.y = mRocketD.getBounds().bottom;
                mBubbleBuffers.add(bubble);
            }
            Bubble bubble = mBubbleBuffers.remove(0);
            mBubbleDraws.add(bubble);
        }

        for (Iterator<Bubble> iterator = mBubbleDraws.iterator(); iterator.hasNext(); ) {
            Bubble b = iterator.next();
            // Bubbles fall from the rocket's bottom edge, growing each frame, until they pass the
            // badge bottom and go back to the pool.
            if (b.canMove()) {
                b.move();
                if (b.y >= mRocketD.getBounds().bottom) {
                    // A bubble's peak alpha is a quarter of opaque, lowered further by the
                    // bubbleAlpha fade that endBoost starts.
                    mBubblePaint.setAlpha((int) (mBubbleAlpha * 0.25f * 255));
                    canvas.drawCircle(cx, b.y, b.radius, mBubblePaint);
                }
            } else {
                b.reset();
                iterator.remove();
                mBubbleBuffers.add(b);
            }
        }
    }

    private void drawWind(Canvas canvas) {
        // The left streak trails the right one by 0.2 of a cycle; until the first cycle completes,
        // its negative position keeps it hidden.
        float secondPos = mWindPercent - 0.2f;
        if (secondPos < 0 && mFirstWindHasShowed) {
            secondPos += 1;
        }
        float cx = mWidth / 2f;
        // The streaks sit rocketSize / 2.8 either side of centre, so an 80 px rocket puts them
        // about 28.6 px out.
        float leftOrigin = cx - mRocketSize / 2f / 1.4f;
        float rightOrigin = cx + mRocketSize / 2f / 1.4f;
        // Each streak's centre moves down across the rocket's vertical span as its percent goes
        // from 0 to 1: with height 200, rocket 80 and length 14, a percent of 0.5 gives top 60 +
        // 40 - 7 = 93 and bottom 107.
        float topOrigin0 = (mHeight - mRocketSize) / 2f + mRocketSize * mWindPercent
                - (mWindLength / 2f);
        float bottomOrigin0 = topOrigin0 + mWindLength;

        float topOrigin1 = (mHeight - mRocketSize) / 2f + mRocketSize * secondPos
                - (mWindLength / 2f);
        float bottomOrigin1 = topOrigin1 + mWindLength;

        mWindPaint.setColor(0xffffffff);
        mWindPaint.setAlpha(calculateWindAlpha(mWindPercent));
        // The streaks stop once the rocket exit is complete.
        if (mWindPercent > 0 && mEndRocketPercent < 1f) {
            canvas.drawLine(rightOrigin, topOrigin0, rightOrigin, bottomOrigin0, mWindPaint);
        }

        mWindPaint.setAlpha(calculateWindAlpha(secondPos));
        if (secondPos > 0 && mEndRocketPercent < 1f) {
            canvas.drawLine(leftOrigin, topOrigin1, leftOrigin, bottomOrigin1, mWindPaint);
        }
    }

    private void drawMask(Canvas canvas, int pad) {
        // The mask bounds match the saved layer, and the mask must be a BitmapDrawable for the
        // cast; drawing it with DST_IN keeps layer pixels only where the mask is opaque.
        mMaskD.setBounds(pad, pad, mWidth - pad, mHeight - pad);
        ((BitmapDrawable) mMaskD).getPaint().setXfermode(mXfermode);
        mMaskD.draw(canvas);
    }

    private void drawBg(Canvas canvas, float cx, float cy) {
        // The badge takes the masked area's bounds; drawRocket, drawBubble, drawEndCircle and
        // Bubble read these, and since drawRocket and drawBubble run earlier in onDraw, they see
        // the previous frame's values.
        mBgD.setBounds(mMaskD.getBounds());
        // Full alpha before the shrink, fading linearly to zero when mEndScalePercent reaches 0.3;
        // a value of 0.65 gives 0.5, that is 127.
        float alpha = (mEndScalePercent - 0.3f) / 0.7f;
        if (alpha < 0) alpha = 0f;
        mBgD.setAlpha((int) (alpha * 255));
        mBgD.draw(canvas);
    }

    private void drawRocket(Canvas canvas, float cx, float cy) {
        int left = (int) ((mWidth - mRocketSize) / 2f);
        int right = left + mRocketSize;

        int offsetTop;
        if (mEndRocketPercent == 0f) {
            // During the rise, the rocket starts offset down so its bottom meets the badge bottom,
            // then eases to centre: with badge 160 and rocket 80, the offset is 40 at 0 and 0 at
            // 1.
            offsetTop = (int) ((mBgD.getBounds().height() - mRocketSize) / 2f * (1 - mReadyPercent));
        } else {
            // For the first fifth of the exit the rocket dips down, by up to 0.2 * 80 * 1.2 = 19.2
            // px for an 80 px rocket.
            if (mEndRocketPercent > 0 && mEndRocketPercent < 0.2) {
                offsetTop = (int) (mEndRocketPercent * mRocketSize * 1.2f);
            } else {
                // It then climbs from that dip until, at 1, its bottom sits on the badge top: 19.2
                // - (19.2 + 120) = -120 for a 160 badge and an 80 rocket.
                offsetTop = (int) (mRocketSize * 0.24f -
                        (mRocketSize * 0.24f + (mBgD.getBounds().height() + mRocketSize) / 2f)
                                * (mEndRocketPercent - 0.2f) / 0.8f);
            }
        }
        int top = (int) (cy + offsetTop - mRocketSize / 2f);
        mRocketD.setBounds(left, top, right,
                top + mRocketSize);
        mRocketD.draw(canvas);
    }

    public void setOnBoostStateChangeListener(OnBoostEndStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * On each tick the wind advances only after the rise has completed, while the wave always
     * advances and the view is redrawn.
     */
    private Runnable mWaveRunnable = new Runnable() {
        @Override
        public void run() {
            // This is an exact comparison, so the wind waits until the ready value is precisely
            // 1f.
            if (mReadyPercent == 1f) {
                calculateWindPercent();
            }
            calculateWavePercent();
            invalidate();
            postDelayed(mWaveRunnable, EXEC_TIME);
        }
    };

    private int calculateWindAlpha(float percent) {
        float p;
        // Ramps up over [0, 0.45), holds from 0.45 to 0.55, ramps down to 1 and is zero outside
        // that range, then is halved so the peak is 127; 0.225 gives 0.5 * 0.5 * 255 = 63.
        if (percent >= 0 && percent < 0.45f) {
            p = percent / 0.45f;
        } else if (percent > 0.55f && percent <= 1) {
            p = 1f - (percent - 0.55f) / 0.45f;
        } else if (percent < 0 || percent > 1) {
            p = 0f;
        } else {
            p = 1f;
        }
        p *= 0.5f;
        return (int) (p * 255.0);
    }

    /**
     * The callbacks fire in this order: rise start, rise end, exit start from endBoost, shrink
     * start and shrink end.
     */
    public interface OnBoostEndStateChangeListener {
        void onBoostPrepareStart();
        void onBoostReallyStart();
        void onBoostReallyEnd();
        void onEndScaleStart();
        void onEndScaleEnd();
    }

    /**
     * A pooled bubble whose y is its centre; it moves between mBubbleBuffers and mBubbleDraws
     * instead of being reallocated.
     */
    private class Bubble {
        float radius;
        int y;

        Bubble(float radius) {
            this.radius = radius;
        }

        public boolean canMove() {
            // A bubble stays alive while it is above the bottom of the badge bounds.
            return y < mBgD.getBounds().bottom;
        }

        public void move() {
            y += mBubbleSpeed;
            // Each step grows the radius by a random 9 to 15 percent of the initial radius.
            radius += mBubbleInitRadius * (0.09f + 0.06f * Math.random());
        }

        public void reset() {
            // After the rocket exit, recycled bubbles are parked at Integer.MIN_VALUE, far above
            // the rocket bottom, so they keep moving but are not drawn.
            if (mEndRocketPercent >= 1f) {
                y = Integer.MIN_VALUE;
            } else {
                y = mRocketD.getBounds().bottom;
            }
            radius = mBubbleInitRadius;
        }
    }
}
