/*
 * Adds 47 dp of empty space beneath the final row of the guide list, so the last entry does not
 * sit against the bottom edge. Every other row keeps its default offsets, and drawing is left
 * unchanged.
 */
package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class FunctionGuideItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held only to convert dp to pixels.
     */
    private Context mContext;

    public FunctionGuideItemDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // extra bottom space below the last item
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            // Rows other than the last never touch outRect, so their offsets stay zero. The last
            // row is found by comparing the adapter position to the state's item count minus one.
            outRect.bottom = ToolUtils.dp2px(mContext, 47.0F);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only defers to the default, adding nothing drawn over the rows.
        super.onDrawOver(c, parent, state);
    }


}
