/*
 * Swaps one view for another in the same slot of the same parent, keeping its position, id and
 * layout params.
 */
package com.lanbelor.ads.natived.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewHolderHelper {
    private ViewHolderHelper() {

    }

    /**
     * 替换view
     */
    public static void toReplaceView(final View oriViews, final View destViews) {
        // Does nothing if either view is null or the original has no ViewGroup parent.
        if (oriViews == null) {
            return;
        }

        if (destViews == null) {
            return;
        }

        final ViewParent parent = oriViews.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        final ViewGroup parentView = (ViewGroup) parent;
        // The index is read before removal so the new view lands in the same position among its
        // siblings.
        final int oriIndex = parentView.indexOfChild(oriViews);
        parentView.removeView(oriViews);

        // The new view takes the old id so lookups by that id now find it.
        destViews.setId(oriViews.getId());
        parentView.addView(destViews, oriIndex);

        // Layout params come from the removed view; with none, the new view keeps whatever addView
        // gave it.
        ViewGroup.LayoutParams layoutParams = oriViews.getLayoutParams();
        if (layoutParams != null) {
            destViews.setLayoutParams(layoutParams);
        }
    }
}
