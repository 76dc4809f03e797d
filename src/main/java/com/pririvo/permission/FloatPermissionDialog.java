/*
 * Shows a guide dialog that cannot be cancelled, with a hand image and a switch that keep
 * replaying a short demo of turning a toggle on, above a message chosen from the bundle. The
 * constructor builds the whole view tree and the animation. onAttachedToWindow starts a
 * single-thread scheduler that, about every 2500 ms, posts the animation start onto the switch's
 * UI thread, and onDetachedFromWindow stops it. Either button passes its DialogInterface button
 * constant to the listener and then dismisses the dialog.
 */
package com.pririvo.permission;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FloatPermissionDialog extends Dialog implements DialogInterface.OnClickListener {

    public static final String KEY_PERMISSION_NAME = "KEY_PERMISSION_NAME";
    /**
     * Read once when the class loads, from the system display metrics, so it is the full screen
     * width in pixels and does not follow later size changes.
     */
    private static final int mWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final Bundle bundle;
    public static final String KEY_RATIONALE_RES_ID = "KEY_RATIONALE_RES_ID";
    private DialogInterface.OnClickListener mListener;
    private SwitchButton mSwitchCompat;

    private ImageView handImage;

    private TranslateAnimation animation;
    private ScheduledExecutorService scheduledExecutorService;
    private Runnable mStartAnimationRunnable;

    /**
     * Once posted, it flips the switch and reposts itself every 2000 ms; onDetachedFromWindow
     * removes any pending post of it from the switch.
     */
    private Runnable mChangeSwitchStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSwitchCompat != null) {
                mSwitchCompat.setChecked(!mSwitchCompat.isChecked());
            }
            mSwitchCompat.postDelayed(this, 2000);
        }
    };

    public FloatPermissionDialog(@NonNull Context context, Bundle bundle) {
        super(context, R.style.BaseDialog);
        // With both set to false, the back key and outside touches leave the dialog open, so the
        // two buttons are how the listener gets a result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must be assigned before setupViews runs, because setupViews reads the rationale resource
        // id from it.
        this.bundle = bundle;
        setupViews();
    }

    public FloatPermissionDialog setDialogOnclickListener(DialogInterface.OnClickListener l) {
        mListener = l;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog spans the screen width minus the ToolUtils.dp2px value for 32, leaving a
        // margin on each side; its height follows the content.
        params.width = mWidth - ToolUtils.dp2px(getContext(), 32);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bluray_guide_dialog_view, null);
        mSwitchCompat = rootView.findViewById(R.id.bluray_switchcompat);
        mSwitchCompat.setFocusable(false);

        TextView subTv = rootView.findViewById(R.id.tv_guide_content);
        TextView titleTv = rootView.findViewById(R.id.app_name);

        handImage = rootView.findViewById(R.id.id_hand_image);
        // In right-to-left locales the hand gets a start margin so it still lines up over the
        // switch.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handImage.getLayoutParams();
            layoutParams.setMarginStart(ToolUtils.dp2px(getContext(), 15));
            handImage.setLayoutParams(layoutParams);
        }
        final int offsetX = ToolUtils.dp2px(getContext(), 17);

        // One cycle has the hand slide offsetX along X for 550 ms and then fade from 1 to 0 over
        // 500 ms, so a run takes about 1050 ms, well inside the 2500 ms scheduling gap.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(handImage, "translationX", 0, offsetX);
        animator1.setDuration(550);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(handImage, "alpha", 1, 0);
        animator2.setDuration(500);
        animatorSet.play(animator1).before(animator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At each cycle start the switch is forced off and turned on 300 ms later, during
                // the slide, so the hand appears to flip it.
                mSwitchCompat.setChecked(false);
                mSwitchCompat.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwitchCompat.setChecked(true);
                    }
                }, 300);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Runs on the scheduler's background thread, so it only posts to the switch, and the
        // AnimatorSet is started on the view's UI thread.
        mStartAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                mSwitchCompat.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handImage != null) {
                            animatorSet.start();
                        }
                    }
                });
            }
        };

        titleTv.setText(getContext().getString(R.string.all_file_access));

        // getInt returns 0 when the key is absent, so a missing or non-positive id falls back to
        // the default storage tip text.
        int resId = 0;
        if (bundle != null) {
            bundle.getString("key_rationale");
            resId = bundle.getInt(KEY_RATIONALE_RES_ID);
        }
        if (resId > 0)
            subTv.setText(getContext().getText(resId));
        else {
            subTv.setText(getContext().getText(R.string.storage_permission_tip_des));
        }

        // Clicks go through onClick so the listener gets the same BUTTON_NEGATIVE or
        // BUTTON_POSITIVE codes as a DialogInterface callback.
        rootView.findViewById(R.id.negativeButton).setOnClickListener(v -> onClick(FloatPermissionDialog.this, DialogInterface.BUTTON_NEGATIVE));
        rootView.findViewById(R.id.positiveButton).setOnClickListener(v -> onClick(FloatPermissionDialog.this, DialogInterface.BUTTON_POSITIVE));

        setContentView(rootView);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStartAnimationRunnable != null) {
            // A new scheduler is made on each attach. With zero initial delay the first cycle
            // starts at once, and with a fixed delay each run is timed from the end of the
            // previous posting call, not from the end of the animation.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleWithFixedDelay(mStartAnimationRunnable, 0, 2500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduledExecutorService != null) {
            // shutdownNow stops future runs; without it the background thread would keep posting
            // animation starts after the window is gone. The field is nulled so a later attach
            // creates a fresh scheduler.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        if (mSwitchCompat != null) {
            mSwitchCompat.removeCallbacks(mChangeSwitchStateRunnable);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener runs before dismiss, so it can act while the dialog is still showing; with
        // no listener a click only closes the dialog.
        if (mListener != null) {
            mListener.onClick(dialog, which);
        }
        dismiss();
    }

}
