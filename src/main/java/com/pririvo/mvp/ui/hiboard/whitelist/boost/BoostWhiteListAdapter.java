/*
 * Binds each AppInfo row to its name, its icon and a switch whose checked state comes from the
 * presenter's live whitelist. User toggles are forwarded to the presenter, which updates both that
 * list and storage.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.boost;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.model.entity.AppInfo;

import java.util.List;

public class BoostWhiteListAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {
    private BoostWhiteListPresenter boostWhiteListPresenter;

    public BoostWhiteListAdapter(List<AppInfo> data, BoostWhiteListPresenter whiteListPresenter) {
        super(R.layout.item_boost_whitelist, data);
        this.boostWhiteListPresenter = whiteListPresenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        helper.setText(R.id.notification_title_tv, item.getAppName());
        helper.setImageDrawable(R.id.img_notification, item.getDrawable());

        List<String> whiteListPkgs = boostWhiteListPresenter.getWhiteListPkgs();
        SwitchCompat switchCompat = (SwitchCompat) helper.getView(R.id.switchcompat_notificaiton_item);
        // With a null list the switch keeps whatever state the recycled view last had.
        if (whiteListPkgs != null) {
            if (whiteListPkgs.contains(item.getPkgName())) {
                switchCompat.setChecked(true);
            } else {
                switchCompat.setChecked(false);
            }
        }
        String pkgName = item.getPkgName();
        // setChecked above runs while the listener from the view's previous binding is still
        // attached. The pressed check below keeps those calls from reporting a stale package.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only react to changes made by the user, not programmatic ones
            if (!buttonView.isPressed()){
                return;
            }
            boostWhiteListPresenter.onWhiteListChanged(pkgName, isChecked);
        });
    }
}
