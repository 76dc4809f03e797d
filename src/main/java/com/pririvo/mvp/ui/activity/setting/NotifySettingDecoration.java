/*
 * Draws thin divider lines between notification settings rows. getItemOffsets reserves a half-dp
 * gap under every row except adapter position 0. onDrawOver paints a line at each visible child's
 * bottom, starting 34dp in when the compliance flag is set and at the left edge otherwise.
 */
package com.pririvo.mvp.ui.activity.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;

public class NotifySettingDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final float mDividLineLeftStart;
    private final Paint mLinePaint;
    private Context mContext;
    private boolean installOverComplicane;

    public NotifySettingDecoration(Context mContext, boolean installOverComplicane) {
        this.mContext = mContext;
        // Converted by the helper to a whole pixel count and used as the gap reserved under each
        // row.
        mDividerHeight = ToolUtils.dp2px(mContext, 0.5f);
        this.installOverComplicane = installOverComplicane;
        if (installOverComplicane) {
            mDividLineLeftStart = ToolUtils.dp2px(mContext, 34f);
        } else {
            mDividLineLeftStart = 0;
        }
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mContext.getResources().getColor(R.color.card_line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap; a child with no adapter position (-1) still gets one.
        if (adapterPosition != 0) {
            outRect.bottom = mDividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The index counts visible children, not adapter positions. The child at adapter position 0
        // is skipped when the flag is set, and no line is drawn under the last visible child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            if (installOverComplicane && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            // The line runs from the left start to the full parent width at the child's bottom
            // edge, which is where the reserved gap begins.
            c.drawLine(mDividLineLeftStart, child.getBottom(), parent.getWidth(), child.getBottom(), mLinePaint);
        }
        super.onDrawOver(c, parent, state);
    }

}
