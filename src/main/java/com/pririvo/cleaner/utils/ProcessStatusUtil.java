/*
 * Reports whether the app's own process is foreground or visible. It scans the process list from
 * ActivityManager and matches each process name against the package name.
 */
package com.pririvo.cleaner.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class ProcessStatusUtil {

    public static boolean isForeground(Context context) {
        // A null context, service or process list gives false rather than an error.
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) return false;
        // The last matching entry decides the result; background importance and every importance
        // other than foreground or visible give false.
        boolean isTop = false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Equality with the package name means only the main process counts, so a process
            // named like package:remote is skipped.
            if (appProcess != null && !TextUtils.isEmpty(appProcess.processName) && appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    // 处于后台
                    isTop = false;
                    continue;
                }

                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    // 处于前台
                    isTop = true;
                } else {
                    isTop = false;
                }
            }
        }
        // Logs at error level on every call, whatever the result.
        Log.e("gtf", "isForeground: " + isTop);
        return isTop;
    }
}
