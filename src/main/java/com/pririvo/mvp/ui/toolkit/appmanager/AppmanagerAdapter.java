/*
 * Binds each PkgModel to an item_appmanager row, showing name, icon, size text, formatted install
 * time, and either the selection icon or a progress bar.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.app.utils.TimeUtils;
import com.pririvo.mvp.model.PkgModel;

import java.util.List;

/**
 * adapter for app manger list
 */
public class AppmanagerAdapter extends BaseQuickAdapter<PkgModel, BaseViewHolder> {


    public AppmanagerAdapter(List<PkgModel> data) {
        super(R.layout.item_appmanager, data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, PkgModel pkgModel) {
        baseViewHolder.setText(R.id.app_name, pkgModel.getAppName());
        baseViewHolder.setImageDrawable(R.id.app_icon, pkgModel.getAppIcon());
        baseViewHolder.setText(R.id.app_size, pkgModel.getSize());
        baseViewHolder.setText(R.id.app_install_time, TimeUtils.getTime(pkgModel.getInstallTime()));
        // A row being uninstalled shows the progress bar instead of the selection icon until the
        // activity clears the flag in onActivityResult and refreshes.
        if (pkgModel.isDeleting()) {
            baseViewHolder.setVisible(R.id.ic_selected, false);
            baseViewHolder.setVisible(R.id.progressbar, true);
        } else {
            baseViewHolder.setVisible(R.id.ic_selected, true);
            baseViewHolder.setVisible(R.id.progressbar, false);
        }
    }
}
