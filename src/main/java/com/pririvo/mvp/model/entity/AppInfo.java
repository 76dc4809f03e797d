package com.pririvo.mvp.model.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * An installed app as the boost whitelist lists it.
 */
public class AppInfo {

    private String appName;
    private Drawable drawable;
    private String pkgName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 0 when the app is in the given whitelist, else 1, so that an ascending sort lists
     * whitelisted apps first.
     */
    public int getpriority(List<String> whiteListPkgs) {
        return whiteListPkgs != null && whiteListPkgs.contains(pkgName) ? 0 : 1;
    }
}
