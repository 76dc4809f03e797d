package com.lanbelor.ads.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdPlaceholderLayoutUtils {
    /**
     * Clears the backgrounds of a placeholder layout and its children, so the space shows empty.
     */
    public static void setViewBackGroundTrans(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        viewGroup.setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                setViewBackGroundTrans((ViewGroup) child);
            } else {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
