package com.renrafen.lib.systemcleaner.util;

import android.app.Activity;
import android.content.Context;

public class ContextCheckUtil {

    /**
     * False for no context or a destroyed activity, whose views may no longer be touched.
     */
    public static boolean canExec(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isDestroyed());
    }
}
