/*
 * Draws thin dividers between rows of a RecyclerView. Every item gets a bottom gap of the divider
 * height. After the children are drawn, a line is painted at each visible child's bottom, indented
 * from the left and running to the parent's right edge.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.boost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class BoostListDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    private final int mDividerHeight;
    private final float mDividLineLeftStart;
    private final Paint mLinePaint;


    public BoostListDecoration(Context context) {
        mContext = context;
        // The dp values are cast to int, so 0.5dp becomes 1px at density 3 (1.5 truncated) and 0px
        // at density 1.
        mDividerHeight = (int) ToolUtils.dp2px(mContext,0.5f);
        mDividLineLeftStart = (int) ToolUtils.dp2px(mContext,64);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#14000000"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mDividerHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Draw a divider under every visible child except the last one
        int count = parent.getChildCount();
        // With zero or one attached child the bound is at most 0, so nothing is drawn.
        for (int i = 0; i < count -1; i++) {
            View view = parent.getChildAt(i);

            c.drawLine(mDividLineLeftStart, view.getBottom(), parent.getWidth(), view.getBottom(), mLinePaint);
        }

    }
}
