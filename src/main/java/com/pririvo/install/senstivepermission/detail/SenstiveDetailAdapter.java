/*
 * Binds each SenstivePermission to a row, putting the permission name and description into two
 * text views. The activity supplies the list and refreshes it after filling it, and any header
 * comes from the activity too.
 */
package com.pririvo.install.senstivepermission.detail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.install.senstivepermission.bean.SenstivePermission;

import java.util.List;

public class SenstiveDetailAdapter extends BaseQuickAdapter<SenstivePermission, BaseViewHolder> {
    public SenstiveDetailAdapter(List<SenstivePermission> data) {
        super(R.layout.item_senstive_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SenstivePermission item) {
        helper.setText(R.id.tv_permission, item.getPermissionName());
        helper.setText(R.id.tv_permission_des, item.getPermissionDes());
    }
}
