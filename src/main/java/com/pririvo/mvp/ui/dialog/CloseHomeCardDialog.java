/*
 * Shows a confirmation dialog whose message is a format string filled with the title passed in,
 * and reports the user's choice to an optional listener. The dismiss button calls onPostiveClick.
 * The cancel button and a system cancel such as back both call onNegativeClick. The buttons then
 * call dismiss, which does not fire the cancel listener, so each path reports once.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;

import java.util.UnknownFormatConversionException;

public class CloseHomeCardDialog extends BaseDialog implements DialogInterface.OnCancelListener {
    private OnActionListener listener;
    private TextView cancel, dismiss;
    private TextView textView;
    String title = "";

    public CloseHomeCardDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_home_card);
        initView();
    }

    private void initView() {
        textView = findViewById(R.id.title);
        cancel = findViewById(R.id.cancel);
        dismiss = findViewById(R.id.dismiss);
        setOnCancelListener(this);
        try {
            // If the format string is malformed, the exception is logged and the title view keeps
            // whatever text the layout gives it.
            String des = String.format(getContext().getString(R.string.dialog_dismiss_home_card_des), title);
            textView.setText(des);
        } catch (UnknownFormatConversionException e) {
            e.printStackTrace();
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();

                }
                dismiss();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPostiveClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Can be set before or after showing; a click made with no listener set just closes the
     * dialog.
     */
    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onNegativeClick();
        }
    }
}
