/*
 * Draws a rating ring of eleven equal segments labelled 0 to 10, starting at the left-hand point
 * and running clockwise on screen, and sets the score from touches on the ring band. onMeasure
 * fixes the centre and arc bounds that every draw step reads, so it must run before onDraw. Touch
 * handling turns a point on the band into chooseNum, the count of filled segments. That count
 * drives the arc colour, the divider and label colours and the centre image, is passed to the
 * listener, and triggers invalidate().
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pririvo.R;

//summary:自定义环形打分view
public class RingRateView extends View {
    private Paint mRoundPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mImagePaint;

    private float mCircleRingWidth = 50f;
    private float mCircleCenterX;
    private float mCircleCenterY;
    /**
     * Radius to the middle of the ring stroke; labels sit on it and the touch band spans half the
     * ring width either side.
     */
    private float mRingRateRaduis = 50;
    private int mTextNum = 10;
    private float mTextSize = 10f;
    private RectF arcRectF;
    /**
     * Touch angle in degrees, clockwise on screen from the ring's left-hand point, from 0 to 360.
     */
    private float arcAngle = 0;
    private float ratateAngle;


    /**
     * Count of filled segments, from 0 (none) to 11 (whole ring), read by all draw steps.
     */
    private int chooseNum = 0;
    private Resources mResources;
    
    private OnChooseChangeListener changeListener;

    private String[] colors = new String[]{"#F04545", "#F16123", "#FC912E", "#9CDD11", "#44C61E"};
    /**
     * Index 0 is shown when nothing is chosen; the rest follow the same five bands as colors, so
     * this array has one more entry.
     */
    private int[] drawables = new int[]{R.mipmap.bg_none, R.mipmap.bg_very_unlikely,R.mipmap.bg_unlikely, R.mipmap.bg_normally, R.mipmap.bg_likely, R.mipmap.bg_very_likely  };

    public RingRateView(Context context) {
        this(context, null);
    }

    public RingRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes keep the field defaults; initPaint runs after these reads because it
        // copies mTextSize and mCircleRingWidth into the paints.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RingRateView);
        mRingRateRaduis = typedArray.getDimension(R.styleable.RingRateView_ringRaduis,mRingRateRaduis);
        mTextSize = typedArray.getDimension(R.styleable.RingRateView_textSize,mTextSize);
        mCircleRingWidth = typedArray.getDimension(R.styleable.RingRateView_circleRingWidth,mCircleRingWidth);
        initPaint();
        typedArray.recycle();
        // Float division gives about 32.73 degrees; integer 360 / 11 would give 32, and eleven
        // segments would then cover only 352 degrees.
        ratateAngle = 360 / (float) (mTextNum + 1);
        mResources = context.getResources();

    }

    private void initPaint() {
        mRoundPaint = new Paint();
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setColor(Color.parseColor("#DFE3E8"));
        mRoundPaint.setStrokeWidth(mCircleRingWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#99464343"));
        mTextPaint.setTextSize(mTextSize);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#7D7676"));

        mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mImagePaint.setFilterBitmap(true);
        mImagePaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeDisWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 240, getResources().getDisplayMetrics());

        int widthMeasure = measureHandler(widthMeasureSpec,sizeDisWidth);
        int heightMeasure = measureHandler(heightMeasureSpec,sizeDisWidth);
        // Centre and arc bounds are recomputed on each measure from the resolved size; arcRectF
        // stays null until the first measure.
        mCircleCenterX = widthMeasure / 2f;
        mCircleCenterY = heightMeasure / 2f;
        arcRectF = new RectF(mCircleCenterX-mRingRateRaduis, mCircleCenterY-mRingRateRaduis,
                mCircleCenterX+mRingRateRaduis, mCircleCenterY+mRingRateRaduis);
        setMeasuredDimension(widthMeasure,heightMeasure);
    }
    /**
     * AT_MOST takes the smaller of the 240dp preferred size and the limit, EXACTLY takes the given
     * size, and UNSPECIFIED takes the preferred size; for example AT_MOST 300px with a 480px
     * preferred size gives 300px.
     */
    private int measureHandler(int measureSpec,int sizeDisWidth){
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int sizeMeasure = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST){
            size = Math.min(sizeDisWidth,sizeMeasure);
        }else if (mode == MeasureSpec.EXACTLY){
            size = sizeMeasure;
        }else {
            size = sizeDisWidth;
        }
        return size;
    }

    /**
     * Each step paints over the previous one, so the filled arc covers the grey ring and the image
     * ends up on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas);
        drawArc(canvas);
        drawLine(canvas);
        drawText(canvas);
        drawBitMap(canvas);
    }

    private void drawArc(Canvas canvas) {
        // Resets the shared paint, which the previous frame may have left in a band colour, then
        // draws the full grey ring under the filled part.
        mRoundPaint.setColor(Color.parseColor("#DFE3E8"));
        canvas.drawArc(arcRectF,180,360,false,mRoundPaint);
        if (chooseNum == 0) return;
        // Filled counts 1 to 2, 3 to 4, 5 to 7, 8 to 9 and 10 to 11 map to colors[0] through
        // colors[4].
        if (chooseNum < 3){
            mRoundPaint.setColor(Color.parseColor(colors[0]));
        }else if (chooseNum < 5){
            mRoundPaint.setColor(Color.parseColor(colors[1]));
        }else if (chooseNum < 8){
            mRoundPaint.setColor(Color.parseColor(colors[2]));
        }else if (chooseNum < 10){
            mRoundPaint.setColor(Color.parseColor(colors[3]));
        }else if (chooseNum < 12){
            mRoundPaint.setColor(Color.parseColor(colors[4]));
        }
        // Sweeps clockwise from 180 degrees, the left-hand point; chooseNum 4 sweeps about 130.9
        // degrees.
        canvas.drawArc(arcRectF,180,ratateAngle*chooseNum,false,mRoundPaint);
    }

    private void drawBitMap(Canvas canvas) {
        // Uses the same bands as drawArc, one index higher, because drawables[0] is kept for
        // chooseNum 0.
        int id = drawables[0];
        if (chooseNum > 0 && chooseNum < 3) {
            id = drawables[1];
        } else if (chooseNum > 2 && chooseNum < 5) {
            id = drawables[2];
        } else if (chooseNum > 4 && chooseNum < 8) {
            id = drawables[3];
        } else if (chooseNum > 7 && chooseNum < 10) {
            id = drawables[4];
        } else if (chooseNum > 9 && chooseNum < 12) {
            id = drawables[5];
        }
        BitmapDrawable bmpDraw = (BitmapDrawable) mResources.getDrawable(id);
        Bitmap bmp = bmpDraw.getBitmap();
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect((int) (mCircleCenterX - w / 2), (int) (mCircleCenterY - h / 2), (int) (mCircleCenterX + w / 2), (int) (mCircleCenterY + h / 2));
        canvas.drawBitmap(bmp, src, dst, mImagePaint);
    }

    private void drawText(Canvas canvas) {
        float centerAngle = ratateAngle/2;

        for (int i = 0; i <= mTextNum; i++) {
            if (i < chooseNum){
                mTextPaint.setColor(Color.parseColor("#FFFFFF"));
            }else{
                mTextPaint.setColor(Color.parseColor("#7D7676"));
            }
            
            float textLength = mTextPaint.measureText(String.valueOf(i));
            //getTextBounds 可以获取准确的文字宽高
            Rect rect = new Rect();
            mTextPaint.getTextBounds(String.valueOf(i), 0, 1, rect);
            // Centre minus radius times cos/sin puts angle 0 at the left-hand point and moves
            // clockwise on screen, matching the arc; the half-segment offset centres each label in
            // its segment.
            float cosX = (float) Math.cos(Math.toRadians(i * ratateAngle + centerAngle));
            float sinY = (float) Math.sin(Math.toRadians(i * ratateAngle + centerAngle));

            // For the two-digit label, rect covers only the first character, so the offsets also
            // use the bounds of its second digit.
            if (i >= 10) {
                Rect rectBack = new Rect();
                mTextPaint.getTextBounds(String.valueOf(i - 10), 0, 1, rectBack);
                canvas.drawText(String.valueOf(i), mCircleCenterX - mRingRateRaduis * cosX - rect.width() * 3 / 2f, mCircleCenterY - mRingRateRaduis * sinY + (rect.width() + rectBack.width()) / 2f, mTextPaint);
            } else {
                canvas.drawText(String.valueOf(i), mCircleCenterX - mRingRateRaduis * cosX - rect.width() / 2f, mCircleCenterY - mRingRateRaduis * sinY + rect.height() / 2f, mTextPaint);
            }
        }

    }

    private void drawLine(Canvas canvas) {
        for (int i = 0; i <= mTextNum; i++) {
            float cosX = (float) Math.cos(Math.toRadians(i * ratateAngle));
            float sinY = (float) Math.sin(Math.toRadians(i * ratateAngle));
            // Dividers inside the fill are translucent white, except divider 0 at the fill's
            // start, which stays grey unless all eleven segments are filled.
            if (i < chooseNum) {
                if (i == 0 && chooseNum != (mTextNum + 1)){
                    mLinePaint.setColor(Color.parseColor("#DFE3E8"));
                }else {
                    mLinePaint.setColor(Color.parseColor("#99FFFFFF"));
                }
            } else {
                // The divider that closes the fill is grey; the other unfilled dividers are dark
                // translucent.
                if (i > 0 && i == chooseNum) {
                    mLinePaint.setColor(Color.parseColor("#DFE3E8"));
                } else {
                    mLinePaint.setColor(Color.parseColor("#99464343"));
                }
            }
            canvas.drawLine(mCircleCenterX - (mRingRateRaduis - mCircleRingWidth / 2) * cosX, mCircleCenterY - (mRingRateRaduis - mCircleRingWidth / 2) * sinY,
                    mCircleCenterX - (mRingRateRaduis + mCircleRingWidth / 2) * cosX, mCircleCenterY - (mRingRateRaduis + mCircleRingWidth / 2) * sinY, mLinePaint);
        }
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mRingRateRaduis, mRoundPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE both set the score, so tapping and dragging behave alike; returning true
        // keeps MOVE events arriving after a DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doClickIn(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doClickIn(event);
                break;
            default:break;
        }
        return true;
    }

    private void doClickIn(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Squared distances avoid a square root; a touch counts only if it lies strictly between
        // radius minus and radius plus half the ring width.
        double d2 = Math.pow(x - mCircleCenterX, 2) + Math.pow(y - mCircleCenterY, 2);
        if (d2 < Math.pow(mRingRateRaduis + mCircleRingWidth / 2, 2) && d2 > Math.pow(mRingRateRaduis - mCircleRingWidth / 2, 2)) {
            int position = whichPart(event);
            // Each quadrant swaps the atan2 arguments and adds an offset, so the result is the
            // clockwise angle from the left-hand point: 0 to 90 upper left, 90 to 180 upper right,
            // 180 to 270 lower right, 270 to 360 lower left.
            if (position == PART_ONE) {
                arcAngle = (float) (Math.atan2(x - mCircleCenterX, mCircleCenterY - y) * 180 / Math.PI + 90);
            } else if (position == PART_TWO) {
                arcAngle = (float) (Math.atan2(y - mCircleCenterY, x - mCircleCenterX) * 180 / Math.PI + 180);
            } else if (position == PART_THREE) {
                arcAngle = (float) (Math.atan2(mCircleCenterX - x, y - mCircleCenterY) * 180 / Math.PI + 270);
            } else if (position == PART_FOUR) {
                arcAngle = (float) (Math.atan2(mCircleCenterY - y, mCircleCenterX - x) * 180 / Math.PI);
            }
            // Rounds up to a segment count: 100 degrees gives 100 / 32.73 = 3.06, so chooseNum is
            // 4 and segments 0 to 3 fill; exactly 0 degrees gives 0.
            chooseNum = (int) Math.ceil(arcAngle / ratateAngle);
            // Fires on every DOWN or MOVE inside the band, even if chooseNum is unchanged, and
            // passes the count 0 to 11 rather than a label.
            if (changeListener != null){
                changeListener.onChanged(chooseNum);
            }
            invalidate();
        }
    }
    
    private int PART_ONE = 1;
    private int PART_TWO = 2;
    private int PART_THREE = 3;
    private int PART_FOUR = 4;

    /**
     * Points on the vertical centre line count as left and points on the horizontal one count as
     * upper, which keeps each quadrant formula within its 90-degree range.
     */
    private int whichPart(MotionEvent event) {
        if (event.getX() > mCircleCenterX) {
            if (event.getY() > mCircleCenterY) {
                return PART_TWO;
            } else {
                return PART_ONE;
            }
        } else {
            if (event.getY() > mCircleCenterY) {
                return PART_THREE;
            } else {
                return PART_FOUR;
            }
        }
    }

    public void setOnChooseChangeListener(OnChooseChangeListener changeListener){
        this.changeListener = changeListener;
    }
    public interface OnChooseChangeListener{
        void onChanged(int size);
    }
}
