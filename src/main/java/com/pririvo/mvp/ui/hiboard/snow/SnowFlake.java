/*
 * Models one snowflake drawn as a Drawable. create places it at a random point on the canvas. Each
 * draw call first moves it one step along its heading, then sets the drawable's bounds and alpha
 * and paints it. When a step takes it past the canvas edges plus its size, reset brings it back
 * just above the top with new speed, size, heading and opacity, so one object serves indefinitely.
 */
package com.pririvo.mvp.ui.hiboard.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.pririvo.app.utils.Utilities;

public class SnowFlake {

    /**
     * Each step, the heading drifts by at most 25/10000 = 0.0025 radians either way, which gives a
     * slow wobble.
     */
    private static final float ANGLE_DIVISOR = 10000f;
    private static final float ANGLE_SEED = 25.0f;
    private static final float HALF_PI = (float) (Math.PI / 2.0);

    private final PointF mPosition;
    private final RandomGenerator mRandom;

    private float mAngle;
    private float mIncrement;
    private float mAlpha;
    private float mFlakeSize;
    private Context context;

    private SnowFlake(Context context) {
        mRandom = new RandomGenerator();
        mPosition = new PointF();
        this.context = context;
    }

    public static SnowFlake create(Context context, int width, int height) {
        SnowFlake flake = new SnowFlake(context);
        flake.reset(width, height, true);
        return flake;
    }

    /**
     * Movement is tied to drawing, so the flake advances once per call. alphaFactor scales the
     * flake's own opacity; for example, 0.4 × 255 × 0.5 gives 51.
     */
    public void draw(Canvas canvas, Drawable drawable, float alphaFactor) {
        move(canvas.getWidth(), canvas.getHeight());
        if (drawable != null) {
            drawable.setBounds((int) (mPosition.x - mFlakeSize),
                    (int) (mPosition.y - mFlakeSize),
                    (int) (mPosition.x + mFlakeSize),
                    (int) (mPosition.y + mFlakeSize));
            drawable.setAlpha((int) (mAlpha * 255f * alphaFactor));
            drawable.draw(canvas);
        }
    }

    private void move(int width, int height) {
        // Angles are in radians and canvas y grows downward, so a heading near HALF_PI moves
        // mostly down.
        double newX = mPosition.x + (mIncrement * Math.cos(mAngle));
        double newY = mPosition.y + (mIncrement * Math.sin(mAngle));

        mAngle += mRandom.getRandom(-ANGLE_SEED, ANGLE_SEED) / ANGLE_DIVISOR;
        mPosition.set((float) newX, (float) newY);

        if (!isInside(width, height)) {
            reset(width, height, false);
        }
    }

    private static final float HALF_ANGLE_RANGE = 0.05f;
    private static final float ANGE_RANGE = (float) (HALF_ANGLE_RANGE * 2);

    private boolean isInside(int width, int height) {
        float x = mPosition.x;
        float y = mPosition.y;
        // A margin of size plus one pixel lets the flake leave the view fully before it respawns.
        return x >= -mFlakeSize - 1 && x <= width + mFlakeSize + 1 &&
                y >= -mFlakeSize - 1 && y < height + mFlakeSize + 1;
    }

    private void reset(int width, int height, boolean init) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mPosition.x = mRandom.getRandom(width);
        if (init) {
            mPosition.y = mRandom.getRandom(height);
        } else {
            // The flake respawns just above the top edge. This uses the previous mFlakeSize,
            // because the new size is drawn below.
            mPosition.y = (int) (-mFlakeSize - 1);
        }

        // Speed is pixels moved per draw call, between 1 and 3 dp converted through the display
        // metrics.
        float minSpeed = Utilities.pxFromDp(1f, dm);
        float maxSpeed = Utilities.pxFromDp(3f, dm);
        mIncrement = mRandom.getRandom(minSpeed, maxSpeed);

        float minSize = Utilities.pxFromDp(3f, dm);
        float maxSize = Utilities.pxFromDp(15f, dm);
        mFlakeSize = mRandom.getRandom(minSize, maxSize);

        // getRandom(25)/25 is in [0, 1), so the heading lands in [HALF_PI - 0.05, HALF_PI + 0.05),
        // within 0.05 radians of straight down.
        mAngle = mRandom.getRandom(ANGLE_SEED) / ANGLE_SEED * ANGE_RANGE + HALF_PI - HALF_ANGLE_RANGE;
        // Opacity is in [0.2, 0.6) before draw applies alphaFactor.
        mAlpha = mRandom.getRandom(.2f, .6f);
    }
}
