/*
 * After a one-second delay, opens GuideDialogActivity unless the permission tied to the show type
 * is already on. Type 1001 is skipped when the overlay check passes and 1002 when the
 * accessibility check passes; any other type always opens. Each opening sends a tracking event
 * named from the cleaner task type. dismiss only clears the toast field.
 */
package com.pririvo.cleaner.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.pririvo.cleaner.CleanerManager;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.locker.GuideDialogActivity;

public class GuideView {
    private int showType;
    private TextView messageText;
    private TextView appNameText;
    private ImageView handImage;
    private SwitchCompat switchCompat;
    private TranslateAnimation animation;
    private RelativeLayout mCloseLayout;
    private Activity mActivity;

    Handler handler = new Handler();

    public GuideView(Activity context, int type) {
        mActivity = context;
        showType = type;
    }

    public void showGuideTip() {
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goGuideActivity(mActivity);
            }
        }, 1000);
    }

    private void goGuideActivity(Activity context) {
        // Checked when the delay ends, not when showGuideTip is called, so a permission granted
        // within that second suppresses the guide.
        if (showType == 1001 && SystemUtils.isOverlayOn(context)) {
            return;
        }
        if (showType == 1002
                && SystemUtils.isAccessibilitySettingsOn(context)) {
            return;
        }
        Intent intent = new Intent(mActivity, GuideDialogActivity.class);
        // Starts the dialog activity in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
        sendPermissionGuideEvent();
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private Toast toast;

    /**
     * 发送权限引导弹窗页展示的打点
     */
    private void sendPermissionGuideEvent() {
        String from = CleanerManager.getInstance().getComeFrom();
        int cleanerTaskType = CleanerManager.getInstance().getTaskType();
        String event = null;
        // Unlike Step's events, this is sent even when from is empty; only a task type other than
        // 3, 2 or 4 suppresses it. For example, type 4 gives cooler_permission_guide.
        if (cleanerTaskType == 3) {
            event = "boost" + "_permission_guide";
        } else if (cleanerTaskType == 2) {
            event = "saver" + "_permission_guide";
        } else if (cleanerTaskType == 4) {
            event = "cooler" + "_permission_guide";
        }
        if (!TextUtils.isEmpty(event)){
            TrackEvent.sendPermissionEvent(mActivity, from, event);
        }
    }
}
