/*
 * Binds each TypeBean to a row that shows its name, styled by its selected flag: selected rows are
 * black with the medium font, and the others use the black_80 color with the regular font. Both
 * fonts are loaded once in the constructor and reused for every bind.
 */
package com.pririvo.mvp.ui.toolkit.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.bean.TypeBean;

import java.util.List;

public class SortAdapter extends BaseQuickAdapter<TypeBean, BaseViewHolder> {

    private Context context;
    private Typeface selectColorFont;
    private Typeface unselectColorFont;

    public SortAdapter(Context context, List<TypeBean> data) {
        super(R.layout.item_bigfile_type, data);
        this.context = context;
        selectColorFont = ResourcesCompat.getFont(context, R.font.roboto_medium);
        unselectColorFont = ResourcesCompat.getFont(context, R.font.roboto_regular);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeBean item) {
        // Both branches set both the color and the typeface, so a recycled row never keeps the
        // previous item's style.
        final TextView tv = helper.getView(R.id.file_name_tv);
        tv.setText(item.getName());
        if (item.isSelected()) {
            tv.setTextColor(context.getResources().getColor(R.color.black));
            tv.setTypeface(selectColorFont);
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.black_80));
            tv.setTypeface(unselectColorFont);
        }
    }
}
