package com.ixvoro.filemaster.misc;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class Utils {

    /** The primary colour darkened by a fifth, as status bars are. */
    public static int getStatusBarColor(int primaryColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(primaryColor, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(primaryColor), hsv);
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether one of the widget gallery's own two widgets (medias, search) is on the home screen. */
    public static boolean isWidgetAddToHome02(Context context, AppWidgetManager appWidgetManager) {
        ComponentName medias = new ComponentName(context, "com.ixvoro.filemaster.model.MediasUseWidget");
        ComponentName search = new ComponentName(context, "com.ixvoro.filemaster.model.SearchUseWidget");
        return appWidgetManager.getAppWidgetIds(medias).length != 0
                || appWidgetManager.getAppWidgetIds(search).length != 0;
    }
}
