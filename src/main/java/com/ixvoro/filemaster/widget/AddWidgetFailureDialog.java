/*
 * Dialog shown from the widget settings screen when a widget cannot be pinned: its close control
 * only dismisses it, while its try-now control opens the manual add-widget guide tagged with the
 * source "failed popup" and then dismisses.
 */
package com.ixvoro.filemaster.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixvoro.filemaster.R;
import com.pririvo.mvp.ui.dialog.BaseDialog;

public class AddWidgetFailureDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout mTyrNow;
    /**
     * Kept so the try-now click can start the guide activity from the context that created the
     * dialog.
     */
    private Context mContext;

    public AddWidgetFailureDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_add_fail_dialog);
        initView();
        // Stretch the window to full width, dim what lies behind it to 30 percent and centre it;
        // the attributes are written back so the width change takes effect.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setDimAmount(0.3f);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(layoutParams);

    }

    private void initView() {
        findViewById(R.id.new_feature_dialog_close).setOnClickListener(this);
        mTyrNow = findViewById(R.id.ll_try_now);
        mTyrNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_feature_dialog_close) {
            dismiss();

        } else if (id == R.id.ll_try_now) {
            WidgetManuallyActivity.launch(mContext, "failed popup");
            dismiss();
        }
    }
}
