/*
 * A modal confirmation dialog that inflates its own layout on first creation, optionally replaces
 * the description and confirm-button text, and reports only a confirm press to a registered
 * callback. Cancel just dismisses, and outside touches are ignored, so one of the two buttons must
 * be used. The confirm click reads the callback field when it fires, so the callback can be set
 * any time before that press.
 */
package com.pririvo.mvp.ui.toolkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;

public class ConfimDialog extends Dialog {

    private Context mContext;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private TextView mDesTv;
    private String mTitle;
    private String mConfimAction;

    /**
     * Title and action are only stored here and applied in initViews, because the views exist only
     * after onCreate inflates the layout.
     */
    public ConfimDialog(Context context, String title, String action) {
        super(context);
        mContext = context;
        mTitle = title;
        mConfimAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it, so the user must choose cancel or confirm.
        this.setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_confim, null);
        initViews(inflate);
        setContentView(inflate);
    }

    private void initViews(View inflate) {
        mCancelTv = inflate.findViewById(R.id.action_cancel_tv);
        mConfirmTv = inflate.findViewById(R.id.action_confirm_tv);
        mDesTv = inflate.findViewById(R.id.tv_delete_des);

        // TextUtils.isEmpty treats null and "" alike, so in both cases the text set in the layout
        // stays.
        if (!TextUtils.isEmpty(mConfimAction)) {
            mConfirmTv.setText(mConfimAction);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mDesTv.setText(mTitle);
        }
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback executes while
                // the dialog is already closing.
                dismiss();
                if (onConfimCallBack != null) {
                    onConfimCallBack.onConfim();
                }

            }
        });

    }

    public void setOnConfimCallBack(OnConfimCallBack onConfimCallBack) {
        this.onConfimCallBack = onConfimCallBack;
    }

    /**
     * When null, confirm only closes the dialog.
     */
    private OnConfimCallBack onConfimCallBack;

    public interface OnConfimCallBack {
        void onConfim();
    }
}
