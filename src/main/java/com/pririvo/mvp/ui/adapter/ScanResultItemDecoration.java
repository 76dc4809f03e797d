/*
 * Decorates a scan-result list by reserving a header band above the first recommended item and
 * drawing a title string in it. When not every item is recommended, it also draws a light strip
 * across the top of the band, and the last item gets extra bottom space. getItemOffsets runs
 * during layout and caches whether all items are recommended; onDrawOver then reads that value, so
 * it relies on offsets being computed before drawing. Both methods require the list's adapter to
 * be ScanResultFragment.TaskInfoAdapter.
 */
package com.pririvo.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.mvp.ui.fragment.ScanResultFragment;

public class ScanResultItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    /**
     * Height in pixels of the header band; getItemOffsets reserves it above the first recommended
     * item, and onDrawOver places the text and strip relative to it.
     */
    private final int mDecorationHeight;
    private final Paint mLinePaint;
    private int mLeftStart;
    private Context mContext;
    private boolean isAllRecommed;

    public ScanResultItemDecoration(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface robotoMadium = ResourcesCompat.getFont(mContext, R.font.roboto_medium);
        mPaint.setTypeface(robotoMadium);
        mLeftStart = ToolUtils.dp2px(context, 20);
        mDecorationHeight = ToolUtils.dp2px(context, 87);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#b3050505"));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#F8F8F8"));
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // Only the last adapter position gets 60dp of bottom padding.
        if (itemPosition == (state.getItemCount() - 1)){
            outRect.bottom = ToolUtils.dp2px(mContext,60);
        }

        // The cast throws ClassCastException if any other adapter type is attached to the list.
        ScanResultFragment.TaskInfoAdapter adapter = (ScanResultFragment.TaskInfoAdapter) parent.getAdapter();
        if(adapter.isFirstRecommon(itemPosition)){
            outRect.top = mDecorationHeight;
            isAllRecommed = adapter.isAllRecommed();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        ScanResultFragment.TaskInfoAdapter adapter = (ScanResultFragment.TaskInfoAdapter) parent.getAdapter();

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if(adapter.isFirstRecommon(parent.getChildAdapterPosition(view))){
                String string = mContext.getString(R.string.recommon_keep_awake);
                if (!TextUtils.isEmpty(string)) {
                    // Baseline for the title: centre the font box in the band, subtract
                    // fontMetrics.top (negative) to move from the box top to the baseline, then
                    // drop it 10dp. For example, at density 1 with band 87, font box 19 and top
                    // -15, y = viewTop - 87 + 34 + 15 + 10 = viewTop - 28.
                    float y = view.getTop() - mDecorationHeight + (mDecorationHeight - fontTotalHeight) / 2 - fontMetrics.top + ToolUtils.dp2px(mContext,10);
                    if(isAllRecommed == false){
                        // The 21dp strip spans the full list width at the top of the band and is
                        // drawn only when some items are not recommended.
                        canvas.drawRect(0,view.getTop()- mDecorationHeight,parent.getWidth(),view.getTop()- mDecorationHeight+ToolUtils.dp2px(mContext,21),mLinePaint);
                    }
                    canvas.drawText(string, mLeftStart, y, mPaint);
                }
            }
        }


    }
}
