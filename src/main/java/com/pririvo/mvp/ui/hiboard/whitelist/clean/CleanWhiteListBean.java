package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import android.graphics.drawable.Drawable;

/**
 * One app of the clean whitelist, as the list shows it.
 */
public class CleanWhiteListBean {
    private Drawable drawable;
    private String appName;

    public Drawable getDrawable() {
        return drawable;
    }

    public String getAppName() {
        return appName;
    }
}
