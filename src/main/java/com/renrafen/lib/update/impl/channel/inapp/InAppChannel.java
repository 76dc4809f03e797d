/*
 * Shows an update message as an AlertDialog. The positive button calls actionUpdate. A non-forced
 * update also gets a cancel button, and a skip button once this version has been shown often
 * enough on this channel. mNotCanceled records whether update or skip was chosen, so any other
 * dismissal reports actionCancel through the dismiss listener. A forced update cannot be cancelled
 * and shows only the update button.
 */
package com.renrafen.lib.update.impl.channel.inapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.renrafen.lib.update.IUpdateChannel;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.impl.channel.R;
import com.renrafen.lib.update.message.UpdateMessage;

public class InAppChannel extends IUpdateChannel {

    public static final String APP_CHANNEL_ID = "InAppChannel";
    public String TAG = InAppChannel.class.getSimpleName();
    /**
     * Shared by every dialog this instance shows, so onShow resets it before building a new one.
     */
    private boolean mNotCanceled = false;
    /**
     * With the default of 3, skip first appears on the third showing: two earlier shows plus the
     * current one reach 3.
     */
    private int skipActionShowCount = 3;

    public InAppChannel() {
    }

    public InAppChannel(int skipActionShowCount) {
        this.skipActionShowCount = skipActionShowCount;
    }

    /**
     * Accepts every message, whatever showChannel is passed.
     */
    @Override
    public boolean shouldShowUpdateMessage(Context context, UpdateMessage
            updateMessage, IUpdateChannel showChannel) {
        return true;
    }

    @Override
    public boolean onShow(final Context context, final UpdateMessage updateMessage, final CallbackInfo callbackInfo) {
        mNotCanceled = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(updateMessage.getTitle());
        builder.setMessage(updateMessage.getInfo());
        String action = updateMessage.getAction();
        // The button uses the message's own action text, or the library's "update now" string when
        // that text is null or empty.
        builder.setPositiveButton(TextUtils.isEmpty(action) ?
                context.getResources().getString(R.string._lib_update_btn_update_now) : action,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 9: update callback
                        actionUpdate(context, new CallbackInfo(9), updateMessage);
                        // Marks the dismissal as chosen so the dismiss listener does not also
                        // report a cancel.
                        mNotCanceled = true;
                        dialog.dismiss();

                    }
                });
        // These show counts are only logged and do not affect the dialog.
        Log.d(TAG, "总展示次数" + getShowCount(context));
        Log.d(TAG, updateMessage.getVersionCode() + "版本展示次数" + getShowCount(context, updateMessage));
        Log.d(TAG, getChannelId() + "渠道展示次数" + getShowCount(context, this));
        Log.d(TAG, "onShow: 某一渠道某一版本" + getShowCount(context, updateMessage, this));
        if (!updateMessage.isForce()) {
            builder.setNegativeButton(R.string._lib_update_btn_update_cancle, new
                    DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves mNotCanceled false, so the dismiss listener reports this
                            // click as a cancel.
                            dialog.dismiss();
                        }

                    });
            // Example: skipActionShowCount 3 with 2 earlier shows gives 2 + 1 = 3, so skip is
            // offered. With 0 or 1 earlier shows it is not. A threshold of 1 or less always offers
            // it.
            if (getShowCount(context, updateMessage, this) + 1 >= skipActionShowCount) {//+1 假定本次展示已经成功了
                builder.setNeutralButton(R.string._lib_update_btn_update_skip, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 10: skip callback
                                actionSkip(context, new CallbackInfo(10), updateMessage);
                                mNotCanceled = true;
                                dialog.dismiss();
                            }
                        });
            }

        } else {
            // Without the negative and skip buttons and with back disabled, only the update button
            // can close a forced dialog.
            builder.setCancelable(false);
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Reached by the cancel button, the back key, or any dismissal other than update
                // or skip, since those leave the flag false.
                if (!mNotCanceled) {
                    // 8: cancel callback
                    actionCancel(context, new CallbackInfo(8), updateMessage);
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Applies to non-forced dialogs too, so an outside touch never dismisses or cancels.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Buttons exist only after show(). A button that was never configured comes back null,
        // hence each check.
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(Color.parseColor("#2D59C7"));
        }

        btn = dialog.getButton(AlertDialog
                .BUTTON_NEUTRAL);
        if (btn != null) {
            btn.setTextColor(Color.parseColor("#33000000"));
        }

        btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setTextColor(Color.parseColor("#33000000"));
        }
        return true;
    }

    @Override
    public String getChannelId() {
        return APP_CHANNEL_ID;
    }

    @Override
    public boolean isAutoShow() {
        return false;
    }
}
