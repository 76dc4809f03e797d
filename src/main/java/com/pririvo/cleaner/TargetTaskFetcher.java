package com.pririvo.cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pririvo.mvp.model.entity.TaskInfo;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps that boost, saver and cooler can stop: MemoryManager's scan (which leaves out
 * the whitelist and this app), each with its icon and label.
 */
public class TargetTaskFetcher {

    public static List<TaskInfo> getTaskCanbeStop(Context context) {
        List<TaskInfo> tasks = new ArrayList<>();
        List<AppClearInfo> running = MemoryManager.getInstance(context).scanningSync(context, null, null);
        if (running == null) {
            return tasks;
        }
        PackageManager pm = context.getPackageManager();
        for (AppClearInfo info : running) {
            try {
                ApplicationInfo app = pm.getApplicationInfo(info.getPackageName(), 0);
                TaskInfo task = new TaskInfo();
                task.setPackname(info.getPackageName());
                task.setName(app.loadLabel(pm).toString());
                task.setIcon(app.loadIcon(pm));
                tasks.add(task);
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled since the scan.
            }
        }
        return tasks;
    }

    public static int getTaskCanbeStopApps(Context context) {
        return getTaskCanbeStop(context).size();
    }
}
