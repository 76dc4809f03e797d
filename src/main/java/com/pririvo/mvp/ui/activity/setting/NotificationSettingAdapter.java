/*
 * Binds notification settings rows in a multi-type list: each row's layout comes from the bean's
 * item type, and every row gets its title, description and switch state from the bean's Builder.
 */
package com.pririvo.mvp.ui.activity.setting;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

public class NotificationSettingAdapter extends BaseMultiItemQuickAdapter<NotificationSettingBean, BaseViewHolder> {

    public NotificationSettingAdapter(Context context) {
        // One layout per item type; since convert binds the same title, description and switch ids
        // for every row, both layouts must contain those views.
        addItemType(NotificationSettingBean.TYPE_NORMAL, R.layout.item_notify_setting_normal);
        addItemType(NotificationSettingBean.TYPE_OTHER, R.layout.item_notify_setting_level);
    }

    @Override
    protected void convert(BaseViewHolder holder, NotificationSettingBean notificationList) {
        holder.setText(R.id.notify_setting_title, notificationList.builder.getSettingTile());
        holder.setText(R.id.notify_setting_des, notificationList.builder.getSettingDes());
        SwitchCompat switchCompat = holder.getView(R.id.switchcompat_setting_notificaiton_boost);
        switchCompat.setChecked(notificationList.builder.isSwitchState());
    }
}
