/*
 * Lists the notification categories as int constants 1 to 9. The IntDef lets lint flag other
 * values, and source retention drops the annotation at runtime. NotificationSettingBean compares
 * against TYPE_ALL when choosing a layout.
 */
package com.pririvo.mvp.ui.activity.setting;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {NotifySwitchType.TYPE_ALL, NotifySwitchType.TYPE_BOOST, NotifySwitchType.TYPE_CLEAN,
        NotifySwitchType.TYPE_CPU, NotifySwitchType.TYPE_BATTERY, NotifySwitchType.TYPE_SECURITY,
        NotifySwitchType.TYPE_INSTALL, NotifySwitchType.TYPE_CHARGING, NotifySwitchType.TYPE_UNINSTALL})
@Retention(RetentionPolicy.SOURCE)
public @interface NotifySwitchType {
    int TYPE_ALL = 1;
    int TYPE_BOOST = 2;
    int TYPE_CLEAN = 3;
    int TYPE_CPU = 4;
    int TYPE_BATTERY = 5;
    int TYPE_SECURITY = 6;
    int TYPE_INSTALL = 7;
    int TYPE_CHARGING = 8;
    int TYPE_UNINSTALL = 9;

}
