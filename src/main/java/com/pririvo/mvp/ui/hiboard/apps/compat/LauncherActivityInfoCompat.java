package com.pririvo.mvp.ui.hiboard.apps.compat;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

/**
 * One launcher activity of an app.
 */
public class LauncherActivityInfoCompat {
    private final LauncherActivityInfo mInfo;

    LauncherActivityInfoCompat(LauncherActivityInfo info) {
        mInfo = info;
    }

    public ComponentName getComponentName() {
        return mInfo.getComponentName();
    }

    public ApplicationInfo getApplicationInfo() {
        return mInfo.getApplicationInfo();
    }

    public Drawable getIcon(int density) {
        return mInfo.getIcon(density);
    }
}
