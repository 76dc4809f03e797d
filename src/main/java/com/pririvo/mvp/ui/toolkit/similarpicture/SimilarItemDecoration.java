/*
 * Adds vertical space below each RecyclerView row: a 10 dp gap under each row, and 60 dp under the
 * last row.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class SimilarItemDecoration extends  RecyclerView.ItemDecoration {
    private final int mDividerHeight;
    private Context mContext;

    public SimilarItemDecoration(Context context) {
        mContext = context;
        mDividerHeight = ToolUtils.dp2px(context, 10);
    }

    @Override    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed. That value
        // matches the last-item check only when the item count is 0.
        final int itemPosition = parent.getChildAdapterPosition(view);
        // the last item gets extra bottom space
        if (itemPosition == state.getItemCount()-1) {
            outRect.bottom = ToolUtils.dp2px(mContext,60);
        } else {
            outRect.bottom = mDividerHeight;
        }
    }

    @Override   public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws nothing beyond the default; the spacing comes only from the offsets.
        super.onDrawOver(c, parent, state);
    }
}
