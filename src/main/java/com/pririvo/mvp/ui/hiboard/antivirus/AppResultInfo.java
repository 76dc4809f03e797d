/*
 * Holds one app's package name and scan score, and at construction looks up its icon and display
 * label through the package manager of the application context. If any lookup throws, for example
 * because the package is not installed, the exception is swallowed and the missing fields stay
 * null, so callers must handle a null icon or name.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.pririvo.CleanApplication;

public class AppResultInfo {

    private String appName;
    private Drawable appIcon;
    private String packageName;
    private int score;

    public AppResultInfo(String pkg, int score) {
        packageName = pkg;
        this.score = score;
        initInfo();
    }

    private void initInfo() {
        try {
            PackageManager pm = CleanApplication.getContext().getPackageManager();
            // The icon is fetched before the label, so if getApplicationInfo fails the icon can be
            // set while appName stays null.
            appIcon = pm.getApplicationIcon(packageName);
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            appName = pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
        }
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScore() {
        return score;
    }
}
