/*
 * Shows a confirm-on-exit dialog for a running scan or clean task. The constructor takes a style
 * and an exit type, and these pick the button labels and the description. Button taps and
 * cancellation go to caller-set listeners. Each show, tap and cancel also logs a back_confirm1 or
 * back_confirm2 event tagged with the source string. All logging is skipped when that source is
 * empty.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.constant.TrackEvent;

public class ScanExitDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Style one labels the buttons cancel and force-stop. Any other value gets style-two
     * behaviour: force-stop on the left and the task action on the right.
     */
    public static final int STYLE_ONE = 1;
    public static final int STYLE_TWO = 2;
    public OnActionListener mActionListener;

    /**
     * Exit types pick the function name and action text in initData; unknown values fall back to
     * the boost name with the clean action.
     */
    public static final int EXIT_TYPE_CLEAN = 0;
    public static final int EXIT_TYPE_BOOST = 1;
    public static final int EXIT_TYPE_BATTERY_SAVER = 2;
    public static final int EXIT_TYPE_SECURITY = 3;
    public static final int EXIT_TYPE_CPU_COOLER = 4;

    private TextView mPostiveTv;
    private TextView mNegativeTv;
    private TextView mDesTv;
    private Context mContext;
    private int currentStyle;
    private int exitType;
    private boolean isCleaning;
    private String functionText;
    private String actionText;
    private String function;

    private OnBackCancelListener mCancleListener;

    public ScanExitDialog(Context context, String from, boolean cleaning, int style, int exitType) {
        super(context);
        // Keeps the application context for strings and events, not the context the dialog was
        // built with.
        mContext = context.getApplicationContext();
        currentStyle = style;
        this.exitType = exitType;
        isCleaning = cleaning;
        function = from;
        // The dialog registers itself, so cancellation always runs onCancel, which then forwards
        // to the back-cancel listener.
        setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scaning_exit);
        initView();
        initData();
    }

    private void initView() {
        mPostiveTv = (TextView) findViewById(R.id.tv_dialog_right_actioin);
        mNegativeTv = (TextView) findViewById(R.id.tv_dialog_left_actioin);
        mDesTv = (TextView) findViewById(R.id.tv_dialog_exit_des);

        mPostiveTv.setOnClickListener(this);
        mNegativeTv.setOnClickListener(this);

        // The show event is sent from onCreate, so it fires when the dialog is first created, not
        // on every later show().
        sendPvEvent();
    }

    private void initData() {
        switch (exitType) {
            case EXIT_TYPE_BOOST:
                functionText = mContext.getString(R.string.boost);
                actionText = mContext.getString(R.string.dialog_exit_boost_action);
                break;
            case EXIT_TYPE_BATTERY_SAVER:
                functionText = mContext.getString(R.string.home_battery_saver);
                actionText = mContext.getString(R.string.dialog_exit_battery_saver_action);
                break;
            case EXIT_TYPE_SECURITY:
                functionText = mContext.getString(R.string.security);
                actionText = mContext.getString(R.string.dialog_exit_virus_action);
                break;
            case EXIT_TYPE_CPU_COOLER:
                functionText = mContext.getString(R.string.cpu_cooler);
                actionText = mContext.getString(R.string.dialog_exit_cpu_action);
                break;
            case EXIT_TYPE_CLEAN:
                functionText = mContext.getString(R.string.clean);
                actionText = mContext.getString(R.string.dialog_exit_clean_action);
                break;
            default:
                functionText = mContext.getString(R.string.boost);
                actionText = mContext.getString(R.string.dialog_exit_clean_action);
                break;
        }
        String leftTextRes;
        String rightTextRes;

        if (currentStyle == STYLE_ONE) {
            leftTextRes = mContext.getString(R.string.cancel);
            rightTextRes = mContext.getString(R.string.permission_forcee_stop);

        } else {
            leftTextRes = mContext.getString(R.string.permission_forcee_stop);
            rightTextRes = actionText;
        }
        mPostiveTv.setText(rightTextRes);
        mNegativeTv.setText(leftTextRes);

        String template = mContext.getString(R.string.exit_cleaning_des);
        // Style two, or a task that is already cleaning, gets the cleaning text with the function
        // name filled in; otherwise it gets the scanning text.
        String desText = currentStyle == STYLE_TWO || isCleaning ? String.format(template, functionText) : mContext.getString(R.string.exit_scanning_des);
        mDesTv.setText(desText);

    }

    /**
     * Neither button dismisses the dialog here; the action listener is called first, then the
     * event is logged.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_dialog_right_actioin) {
            if (mActionListener != null) {
                mActionListener.onPostiveClick();
            }
            if (!TextUtils.isEmpty(function)) {
                // The right button logs "stop" in style one and "go" in style two, matching its
                // label in initData.
                if (currentStyle == STYLE_ONE) {
                    TrackEvent.sendEvent(mContext, "back_confirm1_stop", "from", function);
                } else {
                    TrackEvent.sendEvent(mContext, "back_confirm2_go", "from", function);
                }
            }

        } else if (vid == R.id.tv_dialog_left_actioin) {
            if (mActionListener != null) {
                mActionListener.onNegativeClick();
            }
            if (!TextUtils.isEmpty(function)) {
                // The left button mirrors this, logging "go" in style one and "stop" in style two.
                if (currentStyle == STYLE_ONE) {
                    TrackEvent.sendEvent(mContext, "back_confirm1_go", "from", function);
                } else {
                    TrackEvent.sendEvent(mContext, "back_confirm2_stop", "from", function);
                }
            }
        }
    }

    private void sendPvEvent() {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        String eventName;
        if (currentStyle == STYLE_ONE) {
            eventName = "back_confirm1_show";
        } else {
            eventName = "back_confirm2_show";

        }
        TrackEvent.sendEvent(mContext, eventName, "from", function);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public void setCancleListener(OnBackCancelListener listener) {
        mCancleListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("xzq", "onExitDialogCancel: ");
        // The cancel listener is notified even when the source is empty; only the event is
        // skipped.
        if (mCancleListener != null) {
            mCancleListener.onCancle();
        }
        if (TextUtils.isEmpty(function)) {
            return;
        }
        String eventName;
        if (currentStyle == STYLE_ONE) {
            eventName = "back_confirm1_cancel";
        } else {
            eventName = "back_confirm2_cancel";

        }
        TrackEvent.sendEvent(mContext, eventName, "from", function);
    }

    public interface OnBackCancelListener {
        void onCancle();
    }
}
