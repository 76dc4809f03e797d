package com.pririvo.mvp.ui.hiboard.intef;

import android.graphics.Rect;

/** A page that lays itself out below the given system-bar insets. */
public interface Insettable {
    void setInsets(Rect insets);
}
