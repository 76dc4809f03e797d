/*
 * Gives each RecyclerView row a bottom gap and draws a thin horizontal line along the bottom edge
 * of each visible child. getItemOffsets reserves the gap: one divider height for ordinary rows,
 * and a caller-chosen margin for the last adapter item. onDrawOver then paints the lines on top of
 * the children after they have drawn. The left start, color and last-row margin are fixed at
 * construction, while the right inset can be set later and is read on every draw.
 */
package com.pririvo.install.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * X coordinate where every divider line begins, kept in pixels as passed in.
     */
    private final float mDividLineLeftStart;
    private final Paint mLinePaint;
    /**
     * Right inset subtracted from the parent width; stays 0 until setDividRightMargin is called.
     */
    private int marginRight;
    private Context mContext;
    private final int mDividerHeight;
    private int mBottomMargin;
    public DividerItemDecoration(Context context, int dividLineLeftStart, int dividLineColor , int bottomMargin) {
        this.mContext = context;
        // Half a dp converted to pixels, used as the bottom offset of every row except the last.
        this.mDividerHeight = ToolUtils.dp2px(context, 0.5F);
        this.mDividLineLeftStart = dividLineLeftStart;
        this.mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomMargin = bottomMargin;
        mLinePaint.setColor(dividLineColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        // Compares against the adapter item count, so only the final data item gets the custom
        // margin; with 10 items that is position 9.
        if (childPosition == state.getItemCount() -1) {
            outRect.bottom = mBottomMargin;
        } else {
            outRect.bottom = this.mDividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            View child = parent.getChildAt(index);
            int bottom = child.getBottom();
            // Example: a parent width of 1080 and marginRight of 40 make the line end at x 1040;
            // the paint keeps its default zero stroke width, which Android draws as a one-pixel
            // hairline.
            c.drawLine(mDividLineLeftStart, bottom, parent.getWidth() - marginRight, bottom, this.mLinePaint);
        }
    }

    public void setDividRightMargin(int marginRight) {
        this.marginRight = marginRight;
    }
}
