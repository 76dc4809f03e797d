/*
 * Draws an animated circular scan graphic made of a background drawable, up to six app icons from
 * the installed-package list, a rotating scan wave and line, and a final ring with a check mark.
 * One second after construction the scan layers fade in and a looping rotation starts. endBattery
 * then shrinks the view to a fixed size, fading the background out and the ring in, and when the
 * shrink ends it fades in the check mark and stops the rotation. Animators call private setters by
 * property name, and onDraw reads the stored values in a fixed layer order, with the background's
 * current alpha capping the scan and icon alpha.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;
import com.pririvo.mvp.ui.hiboard.utils.IconUtil;

import java.util.ArrayList;
import java.util.List;

public class HiboardResultBatteryView extends View {

    private Drawable mBgD;
    private Drawable mScanLineD;
    private Drawable mScanWaveD;
    private Drawable mFinalEndOkD;

    private Paint mWavePaint;
    private Paint mIconPaint;

    private int mWidth;
    private int mHeight;

    /**
     * Target side length in pixels (50 dp) that endBattery shrinks the view to.
     */
    private int mEndScaledSize;
    /**
     * Shrink progress from 1 (full size) to 0 (end size); drawBg fades the background over 1 to
     * 0.3, and drawEndCircle draws the ring only below 0.3.
     */
    private float mEndScalePercent;

    private float mFinalEndOkAlpha;

    private ObjectAnimator mRotationAnimator;
    private float mScanRotation;
    /**
     * Fade-in progress 0 to 1 of the scan line; the wave only starts fading in once this passes
     * 0.3.
     */
    private float mPreScanPercent;

    /**
     * Insertion order decides each icon's position in drawIcons.
     */
    private List<IconInfo> mIcons = new ArrayList<>();
    /**
     * Reused on every draw so onDraw does not allocate rects.
     */
    private Rect mIconResRect = new Rect();
    private Rect mIconDstRect = new Rect();

    private Context context;

    public HiboardResultBatteryView(Context context) {
        this(context, null);
    }

    public HiboardResultBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Starting at full size keeps the background opaque and the end ring hidden until
        // endBattery runs.
        mEndScalePercent = 1;
        initResource();
        initDimens();
        initPaint();

        // The scan line fades in over 300 ms while the rotation starts at the same moment.
        postDelayed(() -> {
            ObjectAnimator preScanAnimator = ObjectAnimator.ofFloat(this, "preScanPercent", 0, 1);
            preScanAnimator.setDuration(300L);
            preScanAnimator.setInterpolator(new LinearInterpolator());
            preScanAnimator.start();
            startRotation();
        }, 1000);
    }

    private void initPaint() {
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(Color.WHITE);
        mWavePaint.setStyle(Paint.Style.STROKE);
        // drawEndCircle resets this to 1.5 dp before each ring draw.
        mWavePaint.setStrokeWidth(Utilities.pxFromDp(1.6f, getResources().getDisplayMetrics()));

        mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void initDimens() {
        mEndScaledSize = Utilities.pxFromDp(50.0f, getResources().getDisplayMetrics());
    }

    private void initResource() {
        Resources res = getResources();
        // drawScan and drawIcons cast the background, wave and line drawables to BitmapDrawable,
        // so these resources must be bitmaps.
        mBgD = res.getDrawable(R.drawable.bg_hiboard_battery_view_bg);
        mScanWaveD = res.getDrawable(R.drawable.bg_hiboard_battery_view_scan_wave);
        mScanLineD = res.getDrawable(R.drawable.bg_hiboard_battery_view_scan_line);
        mFinalEndOkD = getResources().getDrawable(R.drawable.ic_ok);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // Layer bounds follow every size change, including each frame of the shrink animation
        // driven through setViewSize.
        setDrawableDimens();
    }

    private void setDrawableDimens() {
        mBgD.setBounds(0, 0, mWidth, mHeight);
        mScanWaveD.setBounds(mBgD.getBounds());
        mScanLineD.setBounds(mBgD.getBounds());
    }

    @SuppressWarnings("unused")
    // keep for animator
    private void setFinalEndOkAlpha(float alpha) {
        mFinalEndOkAlpha = alpha;

        invalidate();
    }

    @SuppressWarnings("unused")
    // keep for animator
    private void setPreScanPercent(float preScanPercent) {
        mPreScanPercent = preScanPercent;
        invalidate();
    }

    @SuppressWarnings("unused")
    // keep for animator
    private void setScanRotation(float rotation) {
        mScanRotation = rotation;
        invalidate();
    }

    @SuppressWarnings("unused")
    // keep for animator
    private void setViewSize(int size) {
        // The view must already have layout params; width and height get the same value so the
        // view stays square.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = size;
        params.height = size;
        requestLayout();
    }

    public void endBattery() {
        // Shrinks from the current width; with a 300 px width, halfway through the size is midway
        // to the end size, mEndScalePercent is 0.5 and the background alpha is (0.5 - 0.3) / 0.7 *
        // 255 ≈ 72.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "viewSize", mWidth, mEndScaledSize);
        animator.setDuration(600L);
        animator.addUpdateListener(animation -> {
            mEndScalePercent = 1 - animation.getAnimatedFraction();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The check mark starts fading in only after the shrink completes, when
                // mEndScalePercent is 0 and the ring is fully opaque.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(HiboardResultBatteryView.this, "finalEndOkAlpha", 0, 1);
                alphaAnimator.setDuration(240L);
                alphaAnimator.start();
                // This is null when endBattery runs before the delayed start has created the
                // rotation.
                if (mRotationAnimator != null) {
                    mRotationAnimator.cancel();
                }
            }
        });
        animator.start();

    }


    private void startRotation() {
        // Created once and reused; cancelling a running animator before start makes it restart
        // from 0 degrees.
        if (mRotationAnimator == null) {
            mRotationAnimator = ObjectAnimator.ofFloat(this, "scanRotation", 0, 360);
            mRotationAnimator.setDuration(1000L);
            // A linear 0 to 360 loop each second gives constant speed, and RESTART jumps from 360
            // back to 0 with no visible step.
            mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRotationAnimator.setInterpolator(new LinearInterpolator());
        }
        if (mRotationAnimator.isRunning()) {
            mRotationAnimator.cancel();
        }
        mRotationAnimator.start();
    }


    public void addClearingApp(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Icons come from the first entries of the installed-package list, at most six, or all
        // entries if there are fewer.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        int count =  packages.size();
        for (int i = 0; i < 6 && i < count; i++) {
            PackageInfo packageInfo = packages.get(i);
            String appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);

            IconInfo info = new IconInfo();
            info.bitmap = IconUtil.drawableToBitmap(drawable);
            mIcons.add(info);

            // Each icon fades from 0 to 1 and grows from its starting scale of 0.5 to 1 over 200
            // ms.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(info, "alpha", 0, 1);
            alphaAnimator.setDuration(200L);
            alphaAnimator.start();

            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(info, "scale", info.scale, 1);
            scaleAnimator.setDuration(200L);
            scaleAnimator.start();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Layers go bottom to top: background, icons, rotating scan over the icons, then ring and
        // check mark.
        float cx = mWidth / 2f;
        float cy = mHeight / 2f;
        drawBg(canvas, cx, cy);

        drawIcons(canvas, cx, cy);
        drawScan(canvas, cx, cy);

        drawEndCircle(canvas, cx, cy);
    }

    private void drawEndCircle(Canvas canvas, float cx, float cy) {
        if (mEndScalePercent < 0.3f) {
            mWavePaint.setAlpha(255);
            // Ring alpha rises as the shrink finishes; at 0.15 it is (1 - 0.5) * 255 = 127.
            mWavePaint.setColor(Color.argb((int) ((1 - (mEndScalePercent / 0.3f)) * 255), 255, 255, 255));
            mWavePaint.setStrokeWidth(Utilities.pxFromDp(1.5f, getResources().getDisplayMetrics()));
            // The radius is inset by the stroke width so the stroke stays inside the background
            // bounds.
            canvas.drawCircle(cx, cy, mBgD.getBounds().width() / 2f - mWavePaint.getStrokeWidth(), mWavePaint);
            if (mFinalEndOkAlpha > 0) {
                Rect r = mBgD.getBounds();
                // The check mark is inset 20% on each side; a 150 px background gives offset 30
                // and a 90 px mark.
                int offset = (int) (r.width() * 0.2f);
                mFinalEndOkD.setBounds(r.left + offset, r.top + offset, r.right - offset, r.bottom - offset);
                mFinalEndOkD.setAlpha((int) (mFinalEndOkAlpha * 255));
                mFinalEndOkD.draw(canvas);
            }
        }
    }

    private void drawScan(Canvas canvas, float cx, float cy) {
        float scanPercent = 0;
        // The wave stays hidden until the line is 30% faded in, then maps linearly to full; at
        // 0.65 it gets (0.65 - 0.3) / 0.7 = 0.5, alpha 127.
        if (mPreScanPercent < 0.3f) {
            scanPercent = 0;
        } else if (mPreScanPercent >= 0.3f && mPreScanPercent < 1) {
            scanPercent = (mPreScanPercent - 0.3f) / 0.7f;
        } else if (mPreScanPercent >= 1) {
            scanPercent = 1;
        }
        mScanWaveD.setAlpha((int) (scanPercent * 255));
        mScanLineD.setAlpha((int) (mPreScanPercent * 255));

        // The background's current alpha caps both scan layers, so they fade out with the
        // background during the shrink.
        int base_alpha = ((BitmapDrawable) mBgD).getPaint().getAlpha();
        if (((BitmapDrawable) mScanWaveD).getPaint().getAlpha() > base_alpha) {
            mScanWaveD.setAlpha(base_alpha);
        }
        if (((BitmapDrawable) mScanLineD).getPaint().getAlpha() > base_alpha) {
            mScanLineD.setAlpha(base_alpha);
        }

        // save and restore limit the rotation to the scan layers.
        canvas.save();
        canvas.rotate(mScanRotation, cx, cy);
        mScanWaveD.draw(canvas);
        mScanLineD.draw(canvas);
        canvas.restore();

    }

    private void drawIcons(Canvas canvas, float cx, float cy) {
        for (int i = 0; i < mIcons.size(); i++) {
            IconInfo info = mIcons.get(i);
            Bitmap b = info.bitmap;
            mIconResRect.set(0, 0, b.getWidth(), b.getHeight());

            // Icon size is 12% of the current width times its scale, placed 27.5% of the width
            // from the center; at 400 px that is 48 px at full scale and 110 px off center.
            float scaledSize = mWidth * 0.12f * info.scale;
            int offset = (int) ((mWidth / 2f) * 0.55f);

            int x_offset = 0;
            int y_offset = 0;

            // first four icons go above, right, below and left of the center
            switch (i) {
                case 0:
                    y_offset = -offset;
                    break;
                case 1:
                    x_offset = offset;
                    break;
                case 2:
                    y_offset = offset;
                    break;
                case 3:
                    x_offset = -offset;
                    break;
            }

            int x = (int) (cx + x_offset);
            int y = (int) (cy + y_offset);
            int half = (int) (scaledSize / 2f);
            mIconDstRect.set(x - half, y - half, x + half, y + half);

            int a = (int) (info.alpha * 255);

            // Icons are capped by the background alpha, so they fade out with it during the
            // shrink.
            int base_a = ((BitmapDrawable) mBgD).getPaint().getAlpha();
            if (a > base_a) {
                a = base_a;
            }
            mIconPaint.setAlpha(a);
            canvas.drawBitmap(b, mIconResRect, mIconDstRect, mIconPaint);
        }
    }

    private void drawBg(Canvas canvas, float cx, float cy) {
        // Maps shrink progress 1 to 0.3 onto opaque to transparent; at 0.65 the alpha is 127, and
        // below 0.3 the value is clamped to 0.
        float bg_percent = (mEndScalePercent - 0.3f) / 0.7f;
        bg_percent = bg_percent < 0 ? 0 : bg_percent;
        mBgD.setAlpha((int) (bg_percent * 255));
        mBgD.draw(canvas);
    }

    /**
     * Holds the per-icon state animated by addClearingApp; alpha starts at 0 and scale at 0.5.
     */
    private class IconInfo {
        Bitmap bitmap;

        float alpha;
        float scale = 0.5f;

        @SuppressWarnings("unused")
        // keep for animator
        void setAlpha(float a) {
            alpha = a;
        }

        @SuppressWarnings("unused")
        // keep for animator
        void setScale(float s) {
            scale = s;
        }
    }
}
