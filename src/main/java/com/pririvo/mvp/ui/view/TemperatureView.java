/*
 * Draws a temperature gauge with six layers: a grey base arc, tick marks, five unit labels outside
 * the arc, a sweep-gradient arc filled up to the current reading, a triangular pointer and a large
 * reading text. setTemperature clamps the value to 25–70 and turns it into the fraction mPercent,
 * which drives both the gradient sweep and the pointer rotation. onSizeChanged fixes the centre
 * and arc radius, and onDraw translates the canvas to that centre so every draw helper works
 * around the origin. setUnit switches the labels and text between Celsius and Fahrenheit. setError
 * hides the gradient, leaves the pointer at the start and shows "N/A".
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;

import java.util.Locale;

public class TemperatureView extends View {
    public static final String UNIT_C = "℃";
    public static final String UNIT_F = "℉";
    private String mUnit = UNIT_C;
    /**
     * Set by setError and cleared by setTemperature.
     */
    private boolean isError = false;

    private RectF arcRectF;
    private Shader shader;
    private Paint arcPaint, textPaint, pointerPaint, gradientPaint, bigTextPaint, markerPaint;
    private Path path;
    private final Context mContext;

    //圆弧起始角度，最后角度会由总角度和起始角度计算
    private float mArcStartAngle;
    //圆弧包括指针，但不包括文字示数的角度
    private int mTotalArcAngle = 200;
    //圆弧宽度
    private float mArcWidth = CleanToolUtils.dpToPx(4);
    //指针长度
    private float mPointerLength = 70;
    //温度
    private float mTemperature = 25;
    /**
     * Derived from mTemperature as T × 1.8 + 32 whenever Fahrenheit is shown; it is never set
     * directly.
     */
    private float mTemperatureF;


    private float mMarkerLength = 1;
    private int mMarkerNum = 10;
    private float mPointerStartRadius = 100;
    private float mMainTextSize = 36;
    private float mMarkerTextSize = 6;
    /**
     * Label values for each unit. Each Fahrenheit entry is the Celsius one × 1.8 + 32, e.g. 70 →
     * 158, and 25 and 70 match the clamp range of setTemperature.
     */
    private final int[] mMarkerTextByC = {25, 35, 45, 55, 70};
    private final int[] mMarkerTextByF = {77, 95, 113, 131, 158};

    private final int[] mShaderColors = {Color.parseColor("#5DD14A"), Color.parseColor("#F9E532"), Color.parseColor("#FC7F0C"), Color.parseColor("#F14823")};
    /**
     * Colour stops for the gradient. drawGradient rotates the shader by 90°, so stop 0 lies
     * straight down and the 0.25 stop falls at 180°, next to the default arc start of −190°.
     */
    private final float[] mShaderPositions = {0.25f, 0.4f, 0.63f, 0.85f};

    private float centerX, centerY;
    /**
     * Fraction of the arc that is covered, from 0 to 1; only setTemperature sets it.
     */
    private float mPercent;
    private float mArcRadius;

    /**
     * This constructor centres the arc on straight up, as the attribute constructor does.
     */
    public TemperatureView(Context context) {
        super(context, null);
        mContext = context;
        initStyle();
        // With the default 200° the arc runs from −190° to 10°, symmetric about −90°, which is
        // straight up on the canvas.
        mArcStartAngle = -90 - mTotalArcAngle / 2f;
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initStyle();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TemperatureView);
        // Read as a float and truncated to int.
        mTotalArcAngle = (int) typedArray.getFloat(R.styleable.TemperatureView_totalArcAngle, mTotalArcAngle);
        // XML size values read with getFloat here are used as raw pixels, while setArcWidth,
        // setPointerLength and setMarkerLength convert from dp.
        mArcWidth = typedArray.getFloat(R.styleable.TemperatureView_arcWidth, mArcWidth);
        arcPaint.setStrokeWidth(mArcWidth);
        gradientPaint.setStrokeWidth(mArcWidth + 1);
        mPointerStartRadius = typedArray.getFloat(R.styleable.TemperatureView_pointerStartPosition, mPointerStartRadius);
        mPointerLength = typedArray.getFloat(R.styleable.TemperatureView_pointerLength, mPointerLength);
        mMarkerNum = typedArray.getInt(R.styleable.TemperatureView_scaleNum, mMarkerNum);
        mMainTextSize = typedArray.getDimension(R.styleable.TemperatureView_mainTextSize, mMainTextSize);
        // Replaces the initStyle size only when the attribute is present; otherwise the
        // dp-converted 36 stays.
        if (typedArray.hasValue(R.styleable.TemperatureView_mainTextSize)) bigTextPaint.setTextSize(mMainTextSize);
        mMarkerTextSize = typedArray.getDimension(R.styleable.TemperatureView_markerTextSize, mMarkerTextSize);

        // Recomputed because the attribute may have changed mTotalArcAngle.
        mArcStartAngle = -90 - mTotalArcAngle / 2f;
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);
        // The height spec is ignored and the height is always 3/5 of the width: 300 px wide gives
        // 180 px high.
        int height = width * 3 / 5;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        // The centre sits at 5/8 of the height rather than the middle. For 300 × 180 that is (150,
        // 112.5), with an arc radius of 75.
        centerY = h / 2f * 5 / 4;

        mArcRadius = w / 2f / 2;
        // Centred on the origin because onDraw translates the canvas to the centre first.
        arcRectF = new RectF(-mArcRadius, -mArcRadius, mArcRadius, mArcRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is drawn after the base arc so it covers it, and the pointer and text go on
        // top of both.
        canvas.translate(centerX, centerY);
        drawArc(canvas);
        drawMarker(canvas);
        drawMarkerText(canvas);
        drawGradient(canvas);
        drawPointer(canvas);
        drawBigTemperatureText(canvas);
    }

    private void initStyle() {
        //底色arc
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.parseColor("#E4E8EA"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(mArcWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        //温度值
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(mMarkerTextSize);

        //指针
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(Color.parseColor("#CED2DB"));

        //渐变弧
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(mArcWidth + 1);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);

        // Centred at 0,0, which after the translation in onDraw is the arc centre.
        shader = new SweepGradient(0f, 0f, mShaderColors, mShaderPositions);

        path = new Path();

        //温度数值
        bigTextPaint = new Paint();
        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setColor(Color.BLACK);
        bigTextPaint.setTextSize(ToolUtils.dp2px(mContext, mMainTextSize));
        // Resources.getFont needs API 26; older devices keep the default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bigTextPaint.setTypeface(mContext.getResources().getFont(R.font.roboto_medium));
        }
        // An alpha of 178 out of 255 is about 70 % opacity.
        bigTextPaint.setAlpha(178);

        markerPaint = new Paint();
        markerPaint.setColor(Color.parseColor("#C4C4C4"));
        markerPaint.setStrokeWidth(4);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * EXACTLY keeps the spec size. AT_MOST and UNSPECIFIED both return 300 dp, even when an
     * AT_MOST limit is smaller.
     */
    private int measure(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = ToolUtils.dp2px(mContext, 300);
                break;
        }
        return result;
    }

    private void drawArc(Canvas canvas) {
        canvas.save();
        // Rotating by the start angle and then drawing from 0 gives the same arc as starting at
        // mArcStartAngle.
        canvas.rotate(mArcStartAngle);
        canvas.drawArc(arcRectF, 0, mTotalArcAngle, false, arcPaint);
        canvas.restore();
    }

    private void drawMarker(Canvas canvas) {
        canvas.save();

        // A spacing of total / (count − 1) puts the first and last ticks on the arc ends; 200°
        // with 10 ticks gives about 22.2° per step.
        float angle = mTotalArcAngle / ((float) mMarkerNum - 1f);
        canvas.rotate(-90 - mTotalArcAngle / 2f);
        for (int i = 0; i < mMarkerNum; i++) {
            float lineW = mMarkerLength;
            if (i == 0 || i == mMarkerNum - 1) {
                lineW = mMarkerLength * 10f;
            }
            // Ticks lie outside the arc, along the rotated x axis. With mMarkerLength 1, inner
            // ticks run from radius + 15 to radius + 21 and the end ticks reach radius + 30.
            canvas.drawLine(mArcRadius + 15, 0, mArcRadius + 20 + lineW, 0, markerPaint);
            canvas.rotate(angle);
        }
        canvas.restore();
    }

    // Labels are placed every two ninths of the arc; the last one is shifted by one extra ninth to reach the end
    private void drawMarkerText(Canvas canvas) {
        // Angles here are absolute because the canvas is not rotated. With 200° one ninth is
        // 22.2°, giving labels at −190°, −145.6°, −101.1° and −56.7°, and the last at −190 + 177.8
        // + 22.2 = 10°, the arc end.
        float radian = (float) Math.toRadians(mArcStartAngle);
        float angle = (float) Math.toRadians(mTotalArcAngle / 9f);
        float totalAngle = angle * 2;
        int[] markers = mMarkerTextByC;
        if (UNIT_F.equals(mUnit)) {
            markers = mMarkerTextByF;
        }
        for (int i = 0; i < markers.length; i++) {
            float r = radian + i * totalAngle;
            if (i == markers.length - 1) {
                r += angle;
            }
            // The first and last labels sit 20 px further out than the middle ones (radius + 73
            // against radius + 53 by default).
            float rl = mArcRadius + 50 + mMarkerLength * 3;
            if (i != 0 && i != markers.length - 1) {
                rl = mArcRadius + 50 + mMarkerLength * 3;
            } else {
                rl += 20;
            }

            // Converts from polar to Cartesian coordinates around the translated origin.
            float x = (float) (rl * Math.cos(r));
            float y = (float) (rl * Math.sin(r));
            drawTextOnMiddle(canvas, String.format(Locale.getDefault(), "%d", markers[i]) + mUnit, x, y);
        }
    }

    /**
     * Centres the text box on (x, y) using its measured bounds. The paint size is reset to 10 sp
     * and full alpha on every call.
     */
    private void drawTextOnMiddle(Canvas canvas, String text, float x, float y) {
        textPaint.setTextSize(sp2px(10f));
        textPaint.setAlpha(255);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, x - rect.width() / 2f, y + rect.height() / 2f, textPaint);
    }

    private void drawGradient(Canvas canvas) {
        if (isError) {
            // In the error state no coloured fill is drawn, leaving only the grey arc.
            return;
        }
        canvas.save();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        shader.setLocalMatrix(matrix);
        gradientPaint.setShader(shader);
        // For example, 47.5 °C gives mPercent 0.5 and a 100° sweep over the default arc.
        float sweepAngle = mPercent * mTotalArcAngle;
        canvas.drawArc(arcRectF, mArcStartAngle, sweepAngle, false, gradientPaint);
        canvas.restore();
    }

    private void drawPointer(Canvas canvas) {
        canvas.save();
        // The base half-width is length / 15, so the default 70 gives about 4.7 px; a circle of
        // that radius caps the base.
        float pointerWidth = mPointerLength / 15;
        // The path is a shared field, so it is cleared before each rebuild.
        path.reset();
        path.moveTo(mPointerStartRadius, -pointerWidth);
        path.lineTo(mPointerStartRadius + mPointerLength, 0f);
        path.lineTo(mPointerStartRadius, pointerWidth);
        path.close();
        canvas.rotate(-90 - mTotalArcAngle / 2f);
        // In the error state the pointer stays at the arc start.
        if (!isError) {
            canvas.rotate(mPercent * mTotalArcAngle);
        }
        canvas.drawCircle(mPointerStartRadius, 0, pointerWidth, pointerPaint);
        canvas.drawPath(path, pointerPaint);
        canvas.restore();
    }

    private void drawBigTemperatureText(Canvas canvas) {
        // The reading is truncated, not rounded: 47.9 shows as "47℃". In Fahrenheit, 47.9 × 1.8 +
        // 32 = 118.22 shows as "118℉".
        String text = String.format(Locale.getDefault(), "%d", (int) mTemperature) + mUnit;
        if (UNIT_F.equals(mUnit)) {
            mTemperatureF = (float) (mTemperature * 1.8 + 32);
            text = String.format(Locale.getDefault(), "%d", (int) mTemperatureF) + mUnit;
        }
        if (isError) {
            text = "N/A";
        }
        Rect rect = new Rect();
        bigTextPaint.getTextBounds(text, 0, text.length(), rect);
        // Horizontally centred on the arc centre, with the baseline 3/5 of the text height below
        // it.
        canvas.drawText(text, -rect.width() / 2f, rect.height() / 5f * 3, bigTextPaint);
    }

    public void setTemperature(float temperature) {
        // Values below 25 become 25 and values of 70 or more become 70, then map linearly: 40
        // gives (40 − 25) / 45 ≈ 0.33.
        if (temperature < 25.0f) {
            temperature = 25.0f;
        } else if (temperature >= 70.0f) {
            temperature = 70.0f;
        }
        this.mTemperature = temperature;
        isError = false;
        mPercent = (temperature - 25f) / 45f;
        // postInvalidate allows this to be called from a non-UI thread.
        postInvalidate();
    }

    public void setArcWidth(float width) {
        // The value is converted from dp; the change does not trigger a new measure.
        mArcWidth = ToolUtils.dp2px(mContext, width);
        arcPaint.setStrokeWidth(mArcWidth);
        gradientPaint.setStrokeWidth(mArcWidth + 1);
        postInvalidate();
    }

    public void setPointerLength(int length) {
        mPointerLength = ToolUtils.dp2px(mContext, length);
        postInvalidate();
    }

    public void setTotalArcAngle(int angle) {
        mTotalArcAngle = angle;
        // Keeps the arc centred on straight up; drawMarker and drawPointer derive their own start
        // from mTotalArcAngle.
        mArcStartAngle = -90 - mTotalArcAngle / 2f;
        postInvalidate();
    }

    public void setMarkerLength(float length) {
        mMarkerLength = ToolUtils.dp2px(mContext, length);
        postInvalidate();
    }

    public void setUnit(boolean isTempC) {
        if (isTempC) {
            mUnit = UNIT_C;
        } else {
            mUnit = UNIT_F;
        }
        // mTemperatureF is refreshed here and again on each draw in Fahrenheit.
        if (!isTempC) {
            mTemperatureF = (float) (mTemperature * 1.8 + 32);
        }
        postInvalidate();
    }

    public void setError(boolean isError) {
        // Leaves the stored temperature untouched, so clearing the error shows the last value
        // again.
        this.isError = isError;
        postInvalidate();
    }

    public void setMarkerNum(int num) {
        // Changes only the tick count; the labels stay at five.
        mMarkerNum = num;
        postInvalidate();
    }

    public void setTypefaceForMarker(Typeface typeface) {
        textPaint.setTypeface(typeface);
        postInvalidate();
    }

    public void setTypefaceForBigText(Typeface typeface) {
        bigTextPaint.setTypeface(typeface);
        postInvalidate();
    }


    public float sp2px(float spValue) {
        // Multiplies by scaledDensity, so the user's font scale applies: 10 sp at a scale of 2.0
        // gives 20 px.
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }
}
