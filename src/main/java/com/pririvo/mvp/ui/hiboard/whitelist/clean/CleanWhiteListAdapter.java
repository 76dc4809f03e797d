/*
 * Binds each whitelist entry to an item_clean_whitelist row by setting the app's icon drawable and
 * name. The remove button in each row is registered for clicks by the activity, not here.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import java.util.List;

/**
 * 清理白名单adapter
 */
public class CleanWhiteListAdapter extends BaseQuickAdapter<CleanWhiteListBean, BaseViewHolder> {

    private CleanWhiteListPresenter mWhiteListPresenter;

    public CleanWhiteListAdapter(List<CleanWhiteListBean> data, CleanWhiteListPresenter mPresenter) {
        super(R.layout.item_clean_whitelist, data);
        this.mWhiteListPresenter = mPresenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, CleanWhiteListBean item) {
        helper.setImageDrawable(R.id.iv_item_app_icon, item.getDrawable());
        helper.setText(R.id.tv_item_app_name, item.getAppName());
    }
}
