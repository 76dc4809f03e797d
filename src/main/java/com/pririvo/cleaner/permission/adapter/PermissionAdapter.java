/*
 * Binds each permission item into a list row through BaseQuickAdapter. The row shows the item's
 * name and a state dot.
 */
package com.pririvo.cleaner.permission.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.cleaner.permission.bean.AmberPermissionItem;

import java.util.List;

public class PermissionAdapter extends BaseQuickAdapter<AmberPermissionItem, BaseViewHolder> {

    public PermissionAdapter(int layoutResId, List<AmberPermissionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AmberPermissionItem item) {
        helper.setText(R.id.tv_permission_name, item.getName());
        // Granted items get the granted dot and all others get the not-granted dot. The row only
        // changes when the adapter rebinds it.
        helper.setImageResource(R.id.iv_permission_state, item.isHasGranted() ? R.drawable.dot_permission_granted : R.drawable.dot_permission_not_granted);
    }
}
