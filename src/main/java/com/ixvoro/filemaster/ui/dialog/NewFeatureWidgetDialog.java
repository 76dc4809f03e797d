/*
 * Shows a centered, full-width dialog that introduces a widget feature. When the dialog is
 * created, it records a page-view event and stores a new-feature preference. The close button and
 * the try-now button each send a tracking event, with status false or true, and then dismiss. Only
 * the try-now path also launches WidgetFunctionActivity. isFromEvent lets the caller tell a button
 * dismissal apart from any other kind.
 */
package com.ixvoro.filemaster.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixvoro.filemaster.R;
import com.ixvoro.filemaster.widget.WidgetFunctionActivity;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.dialog.BaseDialog;

public class NewFeatureWidgetDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Each flag is set by its matching button just before dismiss and is never reset, so once set
     * it stays true for this instance.
     */
    private boolean fromClose, fromTryNow;

    public NewFeatureWidgetDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_feature_widget_dialog);

        initView();
        TrackEvent.sendSensitivityEvent(mContext, "new_feature_pv");
        // Runs on every onCreate, so the preference is written as soon as the dialog is built,
        // whether or not a button is pressed.
        Preferences.setShowNewFeatureDialog(mContext);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setDimAmount(0.3f);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
        // Outside touches do not cancel the dialog, so the user leaves it through a button or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        findViewById(R.id.new_feature_widget_dialog_close).setOnClickListener(this);
        findViewById(R.id.widget_try_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_feature_widget_dialog_close) {
            fromClose = true;
            TrackEvent.sendNewEvent(mContext, "widget_guide_center_show", "status",
                    String.valueOf(false));
            dismiss();
        } else if (id == R.id.widget_try_now) {
            fromTryNow = true;
            WidgetFunctionActivity.launch(mContext, "guide center");
            TrackEvent.sendNewEvent(mContext, "widget_guide_center_show", "status",
                    String.valueOf(true));
            dismiss();
        }
    }

    /**
     * True only after one of the two buttons was clicked; a back-key dismissal leaves both flags
     * false.
     */
    public boolean isFromEvent() {
        return fromClose || fromTryNow;
    }

}
