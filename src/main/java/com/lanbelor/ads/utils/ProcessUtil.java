/*
 * Finds the name of the current process, and from it whether the code runs in the app's main
 * process; it can also tell whether a given service class is running. getProcessName stores the
 * first name it finds in a volatile field. It tries sources in order: the platform API on Android
 * P and later; otherwise ActivityThread by reflection, then /proc/<pid>/cmdline, then the
 * ActivityManager process list. isMainProcess compares that name with the package name.
 */
package com.lanbelor.ads.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtil {

    /**
     * Volatile so that a name found by one thread is seen by the others. Two threads may both
     * compute it on first use; both arrive at the same name.
     */
    private static volatile String mProcessName;

    private ProcessUtil() {
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // An unknown (null or empty) name is treated as the main process, so setup meant only for
        // the main process still runs when detection fails.
        return TextUtils.isEmpty(processName) ||
                TextUtils.equals(context.getPackageName(), processName);
    }

    public static String getProcessName(Context context) {
        if (mProcessName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mProcessName = Application.getProcessName();
            } else {
                mProcessName = getProcessNameByReflect();
                if (!TextUtils.isEmpty(mProcessName)) {
                    // Each source that succeeds returns at once and skips the later fallbacks. If
                    // all of them fail, the field ends as null, and the lookup runs again on the
                    // next call.
                    return mProcessName;
                }

                int mPid = android.os.Process.myPid();
                // A pid that is not positive returns null without storing anything.
                if (mPid <= 0) {
                    return null;
                }

                mProcessName = getProcessNameByLinuxFile(mPid);
                if (!TextUtils.isEmpty(mProcessName)) {
                    return mProcessName;
                }

                mProcessName = getProcessNameByAms(context, mPid);
            }
        }
        return mProcessName;
    }

    /**
     * Compares the fully qualified class name of each running service. From Android O on,
     * getRunningServices reports only the caller's own services.
     */
    public static boolean isServiceRunning(Context context, String clsName) {
        if (TextUtils.isEmpty(clsName)) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList!= null) {
            for(int i = 0; i < serviceList.size(); i ++) {
                ActivityManager.RunningServiceInfo info = serviceList.get(i);
                if (info != null && info.service != null &&
                        clsName.equals(info.service.getClassName())) {
                    return true;
                }
            }

        }
        return false;
    }

    private static String getProcessNameByReflect() {
        try {
            Method method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? "currentProcessName" : "currentPackageName");
            method.setAccessible(true);
            // The hidden static method is invoked with a null receiver. Any failure, including the
            // method being absent, returns null.
            return (String) (method.invoke(null));
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getProcessNameByLinuxFile(int pid) {
        String procName;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder(25);
            sb.append("/proc/").append(pid).append("/cmdline");
            reader = new BufferedReader(new FileReader(sb.toString()));
            // cmdline holds the process name followed by NUL-terminated arguments, and trim strips
            // the trailing NULs, so "com.app:remote\0" gives "com.app:remote". An empty file makes
            // readLine return null; the resulting exception is caught and gives null.
            procName = reader.readLine().trim();
        } catch (Throwable t) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
        }
        return procName;
    }

    /**
     * Scans the running app processes for a matching pid. No match, or any exception, gives null.
     */
    private static String getProcessNameByAms(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningAppProcessInfo> procProcess = mActivityManager.getRunningAppProcesses();
            if (procProcess != null) {
                for(ActivityManager.RunningAppProcessInfo info: procProcess){
                    if(info.pid == pid){
                        return info.processName;
                    }
                }
            }
        } catch (Throwable tr) {
            //ignore
        }

        return null;
    }
}
