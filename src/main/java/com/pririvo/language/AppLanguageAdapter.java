/*
 * Binds language choices into rows, showing a check icon and a hard-coded highlight color only on
 * the row whose id equals the language found when the adapter was built. Every other row hides the
 * icon and uses the black_50 color resource.
 */
package com.pririvo.language;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import java.util.List;

public class AppLanguageAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {
    private int selectedLanguage;
    private Context mContext;

    public AppLanguageAdapter(Context context, List<LanguageBean> data) {
        super(R.layout.item_app_language, data);
        mContext = context;
        // Read once here, so a language change made while this adapter lives does not move the
        // mark until a new adapter is created.
        selectedLanguage = AppLanguageUtils.getCurrentLocalLanguage(mContext);
    }


    @Override
    protected void convert(BaseViewHolder helper, LanguageBean item) {
        //当前选中状态
        boolean isSelected = selectedLanguage == item.getLanguageId();
        //仅选中项显示标记
        helper.setVisible(R.id.ic_selected, isSelected);
        //设置语言名称
        helper.setText(R.id.language_name_tv, item.getName());


        helper.setTextColor(R.id.language_name_tv, isSelected ? Color.parseColor("#18A4F2") : mContext.getResources().getColor(R.color.black_50));
    }

}
