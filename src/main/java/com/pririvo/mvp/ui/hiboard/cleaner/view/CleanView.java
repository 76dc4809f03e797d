/*
 * Renders a square view with a white center disc, an outer ring, an arc that spins along the ring,
 * and translucent dots that converge on the center. A size change fixes the center and creates
 * dots at random points outside the view. start() resets every dot and animates it inward and
 * smaller while a ValueAnimator turns the arc ten times. The arc animator's invalidate calls
 * repaint the whole view, so the dot positions also show through them.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanView extends View {

    /**
     * Duration of the arc spin, and longer than any dot flight (at most 1166 + 2331 = 3497 ms), so
     * repaints continue until the last dot arrives.
     */
    public static final int DEFAULT_DURATION = 3500;
    private static final int CENTER_COLOR = Color.WHITE;
    private static final int DEFAULT_POINT_SIZE = 20;
    private static final int POINT_COLOR = 0xB3FFFFFF;
    private static final int BALL_MIN_SIZE = (int) dp2px(5);
    /**
     * Pixel sizes fixed at class load through the system display metrics.
     */
    private static final int BALL_MAX_SIZE = (int) dp2px(10);
    private final Point mCenterPoint = new Point();
    private final int mBaseSize;
    /**
     * The disc is 80dp in radius and the ring lies 40dp beyond it; mProgressRect is built from
     * their sum so the arc follows the ring.
     */
    private final int mArcSize;
    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint();
    private final Paint mPointPaint = new Paint();
    /**
     * Replaced with new dots whenever the size changes; empty until the first onSizeChanged.
     */
    private final List<Ball> mBalls = new ArrayList<>();
    private final Random mBallRandom = new Random();
    private final Paint mArcPaint = new Paint();
    private final RectF mProgressRect = new RectF();
    private final static int PROGRESS_COLOR = Color.WHITE;
    private final static int DEFAULT_SWEEP_ANGLE = 60;
    private final static float DEFAULT_START_ANGLE = 108.00001f;
    /**
     * Current arc angle, updated per frame by the animator in start() and used by onDraw.
     */
    private float startAngle = DEFAULT_START_ANGLE;
    private boolean isRunning;

    /**
     * Holds one dot's animated position and radius plus the spawn copies. The setters match the
     * property names the ObjectAnimator in start() animates. reset() restores the spawn copies.
     */
    static class Ball {
        public float x;
        public float y;
        public float initX;
        public float initY;
        public float radius;
        public float initRadius;

        public void init() {
            this.initX = this.x;
            this.initY = this.y;
            this.initRadius = this.radius;
        }

        public void reset() {
            this.x = this.initX;
            this.y = this.initY;
            this.radius = this.initRadius;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }

    public CleanView(Context context) {
        this(context, null);
    }

    public CleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mBasePaint.setStyle(Paint.Style.FILL);
        mBasePaint.setColor(CENTER_COLOR);
        mArcPaint.setColor(PROGRESS_COLOR);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeWidth(dp2px(2));
        mProgressPaint.setColor(PROGRESS_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(dp2px(1));
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(POINT_COLOR);
        mPointPaint.setAntiAlias(true);
        mBaseSize = (int) dp2px(80);
        mArcSize = (int) dp2px(40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to an exact spec equal to the width spec's size, so the height
        // tracks the width.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mBalls.size(); i++) {
            Ball ball = mBalls.get(i);
            canvas.drawCircle(ball.x, ball.y, ball.radius, mPointPaint);
        }
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mBaseSize, mBasePaint);
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mBaseSize + mArcSize, mProgressPaint);
        canvas.drawArc(mProgressRect, startAngle, DEFAULT_SWEEP_ANGLE, false, mArcPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterPoint.set(w / 2, h / 2);
        int radius = mBaseSize + mArcSize;
        mProgressRect.set(mCenterPoint.x - radius, mCenterPoint.y - radius,
                mCenterPoint.x + radius, mCenterPoint.y + radius);
        mBalls.clear();
        for (int i = 0; i < DEFAULT_POINT_SIZE; i++) {
            mBalls.add(generateBall(w, h));
        }
    }

    /**
     * Dots restart from their stored spawn points on every call, each with a random duration of
     * 1166 to 3497 ms and a final radius of 0.6 of its start. The ten-turn arc spin is the only
     * source of invalidation.
     */
    public void start() {
        isRunning = true;
        for (int i = 0; i < mBalls.size(); i++) {
            Ball ball = mBalls.get(i);
            ball.reset();
            PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", ball.x, mCenterPoint.x);
            PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", ball.y, mCenterPoint.y);
            PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofFloat("radius", ball.radius, ball.radius * 0.6f);
            int duration = 1166 + mBallRandom.nextInt(2332);
            ObjectAnimator.ofPropertyValuesHolder(ball, xHolder, yHolder, radiusHolder).setDuration(duration).start();
        }
        // Reducing modulo 360 keeps the angle bounded across repeated calls; 3708.00001 becomes
        // 108.00001.
        startAngle = startAngle % 360;
        float sweepAngle = 360 * 10f;
        ValueAnimator animator = ValueAnimator.ofFloat(startAngle, startAngle + sweepAngle).setDuration(DEFAULT_DURATION);
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            CleanView.this.invalidate();
        });
        animator.start();
    }

    /**
     * Resets only the flag; running animators continue.
     */
    public void stop() {
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Picks a radius from BALL_MIN_SIZE up to BALL_MAX_SIZE - 1. It then picks left or right and
     * top or bottom independently, each offset past the edge by the radius plus up to half the
     * view size. With h = 1920 and radius 15, y is -974..-15 above or 1935..2894 below. w and h
     * below 2 make nextInt throw.
     */
    Ball generateBall(int w, int h) {
        Ball ball = new Ball();
        int radius = BALL_MIN_SIZE + mBallRandom.nextInt(BALL_MAX_SIZE - BALL_MIN_SIZE);
        ball.radius = radius;
        int halfW = w / 2;
        int halfH = h / 2;
        boolean isLeft = mBallRandom.nextInt(2) == 0;
        boolean isTop = mBallRandom.nextInt(2) == 0;
        float x = isLeft ?
                -(mBallRandom.nextInt(halfW) + radius) :
                w + radius + mBallRandom.nextInt(halfW);
        float y = isTop ?
                -(mBallRandom.nextInt(halfH) + radius) :
                h + radius + mBallRandom.nextInt(halfH);
        ball.x = x;
        ball.y = y;
        ball.init();
        return ball;
    }

    /**
     * Depends only on system metrics, which lets the static size constants call it.
     */
    private static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
