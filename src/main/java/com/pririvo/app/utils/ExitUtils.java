/*
 * Picks which exit dialog type to show, or -1 for none. It returns -1 early when Preferences
 * reports the current time as already handled, or when there is no network. Otherwise it takes the
 * first feature whose last-use time is old enough, in a fixed order, and records the current time
 * as a shown day.
 */
package com.pririvo.app.utils;

import android.content.Context;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.Constants;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;

public class ExitUtils {
    public static int getExitDialogType(Context context) {
        if (Preferences.isShowExitByDayCode(context, System.currentTimeMillis())) {
            return -1;
        }
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            return -1;
        }
        boolean isInstallVerCompliance = CleanToolUtils.isInstallVerOverCompliance(context);
        int type = -1;
        // The stored last-use times are compared in seconds, so the Preferences values and the
        // Constants intervals are read as seconds.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // Types are tried in the order 1, 4, 5, 3, 2, and types 4 and 3 are skipped when the
        // install version is over compliance. Example: clean was used ten minutes ago and battery
        // an hour ago, with no compliance, so the result is 4.
        if (currentTimeSeconds - Preferences.getCleanTime(context) >= Constants.HALFHOUR) {
            type = 1;
        } else if (!isInstallVerCompliance && currentTimeSeconds - Preferences.getBatteryTime(context) >= Constants.HALFHOUR) {
            type = 4;
        } else if (currentTimeSeconds - Preferences.getSecurityTime(context) >= Constants.ONEDAY) {
            type = 5;
        } else if (!isInstallVerCompliance && currentTimeSeconds - Preferences.getCpuTime(context) >= Constants.HALFHOUR) {
            type = 3;
        } else if (currentTimeSeconds - Preferences.getBoostTime(context) >= Constants.HALFHOUR) {
            type = 2;
        }
        // The day code is written only when a type was chosen, so a -1 result leaves the next call
        // free to try again.
        if (type > -1) {
            // 显示弹窗才算一次
            Preferences.setExitShowDayCode(context, System.currentTimeMillis());
        }
        return type;
    }
}
