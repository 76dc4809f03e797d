/*
 * Holds one notification settings row and chooses its list layout. The Builder gathers title,
 * description, switch state, compliance flag and notify type. build wraps that same Builder
 * instance in a bean, so later setter calls still change the bean.
 */
package com.pririvo.mvp.ui.activity.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NotificationSettingBean implements MultiItemEntity {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_OTHER = 2;

    public Builder builder;

    public NotificationSettingBean(Builder builder) {
        this.builder = builder;
    }


    @Override
    public int getItemType() {
        // For example, flag true with TYPE_BOOST gives TYPE_OTHER, while flag true with TYPE_ALL,
        // or flag false, gives TYPE_NORMAL. An unset notifyType is 0, which is not TYPE_ALL, so a
        // flagged row with no type also gets TYPE_OTHER.
        if (builder.isInstallVerCompliance() && builder.notifyType != NotifySwitchType.TYPE_ALL) {
            return TYPE_OTHER;
        }
        return TYPE_NORMAL;
    }


    /**
     * Each setter returns this so calls can be chained before build.
     */
    public static class Builder {

        private String settingTile;
        private boolean switchState;
        private boolean installVerCompliance;
        private int notifyType;
        private String settingDes;

        public boolean isInstallVerCompliance() {
            return installVerCompliance;
        }

        public Builder setInstallVerCompliance(boolean installVerCompliance) {
            this.installVerCompliance = installVerCompliance;
            return this;
        }

        public boolean isSwitchState() {
            return switchState;
        }

        public Builder setSwitchState(boolean switchState) {
            this.switchState = switchState;
            return this;
        }

        public String getSettingTile() {
            return settingTile;
        }

        public Builder setSettingTile(String settingTile) {
            this.settingTile = settingTile;
            return this;
        }

        public String getSettingDes() {
            return settingDes;
        }

        public Builder setSettingDes(String settingDes) {
            this.settingDes = settingDes;
            return this;
        }

        public int getNotifyType() {
            return notifyType;
        }

        public Builder setNotifyType(int notifyType) {
            this.notifyType = notifyType;
            return this;
        }

        public NotificationSettingBean build() {
            return new NotificationSettingBean(this);
        }
    }
}
