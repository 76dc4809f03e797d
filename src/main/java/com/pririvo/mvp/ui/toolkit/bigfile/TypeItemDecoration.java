/*
 * Draws a thin divider under each RecyclerView row and adds a larger bottom gap after the last
 * row. getItemOffsets reserves 0.5dp below each row, or 20dp for the last one, and onDrawOver
 * draws a translucent line at each visible child's bottom across the full width.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class TypeItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerHeight;
    private final Paint mLinePaint;
    private final float mDividLineLeftStart;
    private Context mContext;

  public TypeItemDecoration(Context context) {
    this.mContext = context;
    mDividerHeight = ToolUtils.dp2px(context,0.5f);
    mDividLineLeftStart = 0;
    mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mLinePaint.setColor(Color.parseColor("#14000000"));
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Compares the adapter position with the state's item count; for example, with 5 items only
    // position 4 gets the 20dp gap.
    int lastPosition = state.getItemCount()-1;
    int currentPosition = parent.getChildAdapterPosition(view);
    if (currentPosition == lastPosition){
      outRect.bottom = ToolUtils.dp2px(mContext,20);
    }else {
      outRect.bottom = mDividerHeight;
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child  = parent.getChildAt(i);
      int bottom = child.getBottom();

      // The line sits at the child's bottom edge, at the top of the reserved gap, and it is drawn
      // under the last row too.
      c.drawLine(mDividLineLeftStart, bottom,parent.getWidth(),bottom,mLinePaint);
    }
  }
}
