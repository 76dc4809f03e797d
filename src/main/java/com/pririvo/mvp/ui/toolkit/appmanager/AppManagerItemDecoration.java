/*
 * Spaces and draws row dividers for the app list. Each row gets a half-dp gap below it, except the
 * last, which gets 60 dp of bottom room. After the rows are drawn, a line is drawn along each
 * attached child's bottom edge from 64 dp in to the list's right edge.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

/**
 * item space control of app manager
 */
public class AppManagerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final float mDividLineLeftStart;
    private final Paint mLinePaint;
    private Context mContext;

    public AppManagerItemDecoration(Context context) {
        mContext = context;
        mDividerHeight = ToolUtils.dp2px(context, 0.5f);
        mDividLineLeftStart = ToolUtils.dp2px(context, 64);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#14000000"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Only the final adapter position gets the large bottom offset; every other row gets the
        // divider height.
        if (pos == state.getItemCount() - 1) {
            outRect.bottom = ToolUtils.dp2px(mContext, 60);
        } else {
            outRect.bottom = mDividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // getChildCount covers only attached children, so lines are drawn for the rows on screen,
        // the last row included.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            int lineBottom = view.getBottom();
            c.drawLine(mDividLineLeftStart, lineBottom, parent.getWidth(), lineBottom, mLinePaint);
        }
    }

}
