package com.pririvo.mvp.ui.hiboard.apps.compat;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppsCompat {
    private final LauncherApps mLauncherApps;

    private LauncherAppsCompat(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context.getApplicationContext());
    }

    /**
     * The launcher activities of the package (of every package when null) in the given profile.
     */
    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandleCompat user) {
        List<LauncherActivityInfoCompat> result = new ArrayList<>();
        for (LauncherActivityInfo info : mLauncherApps.getActivityList(packageName, user.getUser())) {
            result.add(new LauncherActivityInfoCompat(info));
        }
        return result;
    }
}
