package com.pririvo.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.pririvo.R;

/**
 * Base of the app's dialogs: no title and a transparent window (style BaseDialog), so that each
 * layout draws its own card.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
