package com.pririvo.mvp.ui.dialog;

/**
 * The two buttons of a confirm dialog.
 */
public interface OnActionListener {
    void onPostiveClick();

    void onNegativeClick();
}
