/*
 * Draws a battery image stretched over the whole view, with a rectangle in the white_40 colour
 * behind it whose right edge moves with setShadowWidth. onMeasure sets the rectangle's fixed edges
 * and its base right edge at half the width, and onDraw adds shadowWidth to that base. The getters
 * return the base and edges from the last measure, and drawing has valid bounds only after a
 * measure.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;

public class ScanResultBatteryView extends View {


    private Bitmap bitMap;

    private Paint bitmapPaints;
    private Paint dashPaints;

    private RectF dstRectF;
    private Rect srcRect;

    private float defaultWidth;
    private float shadowWidth;
    private int shadowTop;
    private int shadowBottom;
    private int shadowLeft;
    private int shadowRight;

    public ScanResultBatteryView(Context context) {
        this(context,null);
    }

    public ScanResultBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScanResultBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaints = new Paint();
        bitmapPaints.setColor(Color.WHITE);
        bitmapPaints.setAntiAlias(true);
        bitmapPaints.setStyle(Paint.Style.FILL);

        dashPaints = new Paint();
        dashPaints.setColor(context.getResources().getColor(R.color.white_40));
        dashPaints.setAntiAlias(true);
        dashPaints.setStyle(Paint.Style.FILL);

        // Decoded once; srcRect covers the whole bitmap, so the full image is scaled into
        // dstRectF.
        bitMap = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_battery_scan_result);
        dstRectF = new RectF();
        srcRect = new Rect(0,0,bitMap.getWidth(),bitMap.getHeight());
    }

    /**
     * Sets how far the rectangle reaches past half the width, then redraws; for a 300px-wide spec
     * the right edge is 150 + shadowWidth, so reaching shadowRight needs shadowRight - 150.
     */
    public void setShadowWidth(float shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeDisWidth = MeasureSpec.getSize(widthMeasureSpec);
        defaultWidth = sizeDisWidth / 2.0f;
        int sizeDisHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the spec sizes directly, so the bitmap fills the size the parent offered.
        dstRectF.set(0,0,sizeDisWidth,sizeDisHeight);
        shadowTop = CleanToolUtils.dpToPx(10);
        shadowBottom = sizeDisHeight - CleanToolUtils.dpToPx(8);
        shadowLeft = CleanToolUtils.dpToPx(8);
        shadowRight = sizeDisWidth - CleanToolUtils.dpToPx(17) ;
    }

    public int getShadowRight() {
        return shadowRight;
    }

    public float getDefaultWidth() {
        return defaultWidth;
    }

    public int getShadowLeft() {
        return shadowLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn before the bitmap, so the rectangle shows only through transparent parts of the
        // image.
        canvas.drawRect(shadowLeft,shadowTop,defaultWidth+shadowWidth,shadowBottom,dashPaints);
        canvas.drawBitmap(bitMap,srcRect,dstRectF,bitmapPaints);
    }
}
