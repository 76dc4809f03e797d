/*
 * Draws a square animation: a filled white disc at the center, a thin ring around it, a 60 degree
 * arc spinning along that ring, and a set of small translucent dots. onSizeChanged places the
 * center and spawns the dots outside the view, and start() flies each dot to the center while
 * spinning the arc ten full turns. The arc animator's listener is what invalidates the view, so it
 * also drives the redraws that show the dots moving.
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

public class CleanBView extends View {

    /**
     * Arc spin length in start(); it is longer than the longest dot flight (1166 + 2331 = 3497
     * ms), so the arc's invalidation covers every dot's whole motion.
     */
    public static final int DEFAULT_DURATION = 3500;
    private static final int CENTER_COLOR = Color.WHITE;
    private static final int DEFAULT_POINT_SIZE = 20;
    private static final int POINT_COLOR = 0xB3FFFFFF;
    /**
     * Dot radius bounds in pixels, computed once at class load from the system display metrics,
     * not from the view's context.
     */
    private static final int BALL_MIN_SIZE = (int) dp2px(5);
    private static final int BALL_MAX_SIZE = (int) dp2px(10);
    private final Point mCenterPoint = new Point();
    /**
     * mBaseSize is the center disc radius (80dp) and mArcSize the gap out to the ring (40dp), so
     * the ring and the arc sit 120dp from the center.
     */
    private final int mBaseSize;
    private final int mArcSize;
    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint();
    private final Paint mPointPaint = new Paint();
    /**
     * Rebuilt on every size change; if start() runs before the first layout, the list is empty and
     * only the arc moves.
     */
    private final List<Ball> mBalls = new ArrayList<>();
    private final Random mBallRandom = new Random();
    private final Paint mArcPaint = new Paint();
    private final RectF mProgressRect = new RectF();
    private final static int PROGRESS_COLOR = Color.WHITE;
    private final static int DEFAULT_SWEEP_ANGLE = 60;
    private final static float DEFAULT_START_ANGLE = 108.00001f;
    /**
     * Arc start in degrees, written by the spin animator on each frame and read by onDraw.
     */
    private float startAngle = DEFAULT_START_ANGLE;
    private boolean isRunning;

    /**
     * Dot state animated by ObjectAnimator, which reaches setX, setY and setRadius through the
     * names "x", "y" and "radius". The init fields keep the spawn values so each start() replays
     * from the same spots.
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

    public CleanBView(Context context) {
        this(context, null);
    }

    public CleanBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanBView(Context context, AttributeSet attributeSet, int defStyle) {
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
     * Each dot is reset to its spawn point, then moves to the center over 1166 to 3497 ms while
     * its radius shrinks to 60 percent. The dot animators never invalidate the view.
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
        // Folding the angle back into one turn keeps repeated starts from growing it; for example,
        // 3708.00001 after a full run becomes 108.00001 before the next ten turns.
        startAngle = startAngle % 360;
        float sweepAngle = 360 * 10f;
        ValueAnimator animator = ValueAnimator.ofFloat(startAngle, startAngle + sweepAngle).setDuration(DEFAULT_DURATION);
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            CleanBView.this.invalidate();
        });
        animator.start();
    }

    /**
     * Only clears the flag; the animators started by start() are not held here and are not
     * cancelled.
     */
    public void stop() {
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * The radius falls in BALL_MIN_SIZE to BALL_MAX_SIZE - 1. Each axis picks a side and an offset
     * of at least the radius past that edge, so the dot starts outside the view, beyond one of its
     * corners. For example, with w = 1080 and radius 12, x is -551..-12 on the left or 1092..1631
     * on the right. nextInt needs a positive bound, so w and h must be at least 2.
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
     * Uses the system display metrics, so the static constants can call it without a Context.
     */
    private static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
