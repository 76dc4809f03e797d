/*
 * Draws one stroked circle centred in the view, with a radius of half the clean_circle_outer_width
 * dimension. onMeasure rebuilds the bounding square from the measure spec sizes. onDraw then
 * strokes a full 360° arc inside that square using the current colour and stroke width.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;

public class StartCleanCircleView extends View {

    private Paint mPaint;
    private int paintColor;
    private Context mContext;
    private float minRadio;
    private RectF mRectF;
    private float dashWidth;

    /**
     * Preset colours that can be passed to setPaintColor; GREENCOLOR equals the default paint
     * colour set in the constructor.
     */
    public static  int GREENCOLOR = Color.parseColor("#39C086");
    public static  int REDCOLOR = Color.parseColor("#eb5a1e");
    public static  int YELLOWCOLOR = Color.parseColor("#ef9b25");

    public StartCleanCircleView(Context context) {
        this(context, null);
    }

    public StartCleanCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartCleanCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint();
        paintColor = Color.parseColor("#39C086");
        mPaint.setColor(paintColor);
        // The default stroke width is 3 dp, converted by CleanToolUtils.dpToPx.
        dashWidth = CleanToolUtils.dpToPx(3)*1.0f;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        invalidate();
    }


    /**
     * Does not invalidate; the new width appears on the next redraw.
     */
    public void setDashWidth(float dashWidth) {
        this.dashWidth = dashWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int hight = MeasureSpec.getSize(heightMeasureSpec);
        minRadio = mContext.getResources().getDimension(R.dimen.clean_circle_outer_width) / 2;
        // A square centred on the spec sizes: for a 300 × 200 spec and a radius of 50 it spans
        // (100, 50) to (200, 150). The stroke straddles this edge.
        mRectF = new RectF(width*1.0f/2 - minRadio, hight*1.0f/2 - minRadio, width*1.0f/2 + minRadio, hight*1.0f/2 + minRadio);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(paintColor);
        mPaint.setStrokeWidth(dashWidth);
        // A 360° sweep from 0 with useCenter false draws the whole ring, and the STROKE style
        // leaves the inside empty.
        canvas.drawArc(mRectF,0, 360, false, mPaint);
    }
}
