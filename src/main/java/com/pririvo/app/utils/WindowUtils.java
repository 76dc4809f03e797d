package com.pririvo.app.utils;

import android.app.Activity;

public class WindowUtils {

    /**
     * True when a window can still be shown over the activity: not null, finishing or destroyed.
     */
    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
