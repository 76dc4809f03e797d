/*
 * Shows a rationale dialog that cannot be cancelled, with its message and button labels taken from
 * an optional bundle and falling back to string resources. The default message depends on whether
 * this is the settings variant. The builder-style setters must be called before show, because
 * onCreate reads the bundle and the settings flag when the window is first created. A button click
 * reports its DialogInterface constant to the listener and then dismisses the dialog.
 */
package com.pririvo.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;

public class PermissionDialog extends Dialog implements DialogInterface.OnClickListener {
    /**
     * Set through settings(); true selects the ask-again default message when the bundle supplies
     * no rationale.
     */
    private boolean isSettings = false;
    private DialogInterface.OnClickListener mListener;
    private Bundle bundle;
    private int mGroupFlags = 0;
    private LinearLayout mTitleGroup;
    private static final int mWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
    }

    public PermissionDialog settings(boolean b) {
        isSettings = b;
        return this;
    }

    public PermissionDialog setDialogOnclickListener(DialogInterface.OnClickListener l) {
        mListener = l;
        return this;
    }

    public PermissionDialog setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public PermissionDialog setGroupFlags(int flags) {
        this.mGroupFlags = flags;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_permission_rationale);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mTitleGroup = findViewById(R.id.titleBar);

        TextView messageText = findViewById(R.id.rationaleMessage);
        TextView okButton = findViewById(R.id.positiveButton);
        TextView cancelButton = findViewById(R.id.negativeButton);

        String positiveName = null;
        String negativeName = null;
        String rationale = null;
        boolean showNegative = true;
        if (bundle != null) {
            positiveName = bundle.getString("key_positive");
            negativeName = bundle.getString("key_negative");
            rationale = bundle.getString("key_rationale");
            // Defaults to true when the bundle lacks the key, so the negative button is shown
            // unless it is turned off explicitly.
            showNegative = bundle.getBoolean(PermissionUIFactory.KEY_SHOW_NEGATIVE, true);
        }

        final Context ctx = getContext();
        // TextUtils.isEmpty treats both null (no bundle or no key) and "" as unset, so either one
        // gets the resource default.
        if (TextUtils.isEmpty(positiveName)) {
            positiveName = ctx.getString(R.string.permission_float_btn);
        }
        if (TextUtils.isEmpty(negativeName)) {
            negativeName = ctx.getString(R.string.cancel);
        }
        if (TextUtils.isEmpty(rationale)) {
            rationale = ctx.getString(isSettings ? R.string.rationale_ask_again : R.string.rationale_ask);
        }
        messageText.setText(rationale);
        okButton.setText(positiveName);
        cancelButton.setText(negativeName);

        // A hidden negative button gets no click listener, which leaves the positive button as the
        // only way to close the dialog.
        if (!showNegative) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(v -> onClick(PermissionDialog.this, DialogInterface.BUTTON_NEGATIVE));
        }
        okButton.setOnClickListener(v -> onClick(PermissionDialog.this, DialogInterface.BUTTON_POSITIVE));

        addPermissionsIcon();


        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The division happens first in integers: a 1080 px screen gives 1080 / 5 * 4 = 864, and
        // 1082 also gives 864 because the remainder is dropped.
        params.width = mWidth / 5 * 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void addPermissionsIcon() {

    }

    private void addIconView(int resId, boolean isFirst) {
        if (!isFirst) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(20);
            tv.setText("+");
            tv.setTextColor(Color.WHITE);
            tv.setPadding(30, 0, 30, 0);
            mTitleGroup.addView(tv);
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        mTitleGroup.addView(imageView);
    }

    private boolean ifTrue(int flags) {
        return (flags & mGroupFlags) != 0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null) {
            mListener.onClick(dialog, which);
        }
        dismiss();
    }

}
