package com.pririvo.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pririvo.mvp.model.entity.TaskInfo;
import com.renrafen.lib.systemcleaner.module.memory.impl.WhiteList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the running apps that boost, saver and cooler can stop: running processes and started
 * user apps, less the whitelist and this app.
 */
public class TargetTaskFetcher {

    public static List<TaskInfo> getTaskCanbeStop(Context context) {
        List<TaskInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Set<String> packages = new LinkedHashSet<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                } else {
                    packages.add(process.processName);
                }
            }
        }
        // Since Android 8 other apps' processes are hidden: take the user apps not in stopped state.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0) {
                packages.add(info.packageName);
            }
        }
        WhiteList whiteList = new WhiteList(context);
        for (String pkg : packages) {
            if (pkg == null || pkg.equals(context.getPackageName()) || whiteList.existItem(pkg)) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                TaskInfo task = new TaskInfo();
                task.setPackname(pkg);
                task.setName(String.valueOf(info.loadLabel(pm)));
                task.setIcon(info.loadIcon(pm));
                task.setChecked(true);
                result.add(task);
            } catch (PackageManager.NameNotFoundException e) {
                // a process name that is no package
            }
        }
        return result;
    }

    public static int getTaskCanbeStopApps(Context context) {
        return getTaskCanbeStop(context).size();
    }
}
