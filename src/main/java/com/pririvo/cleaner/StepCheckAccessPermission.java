/*
 * A chain step that makes sure the accessibility permission is on before moving on. If it is
 * already on, it calls doNext() at once. Otherwise it registers as a result listener and opens the
 * system accessibility settings with request code CHECK_PERMISSION_ACCES. On API 28 and lower it
 * also shows a guide tip. Control comes back through onRestart, which moves on only once the
 * permission is granted, or through onActivityResult, which reports success or failure.
 */
package com.pririvo.cleaner;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.cleaner.view.GuideView;
import com.pririvo.locker.PermissionActivityBackEvent;

import org.greenrobot.eventbus.EventBus;

public class StepCheckAccessPermission extends Step implements PermissionBaseActivity.IPActivityListener {

    private final static String TAG = StepCheckAccessPermission.class.getSimpleName();

    private PermissionBaseActivity mActivity;

    public StepCheckAccessPermission(PermissionBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void doAction() {
        boolean accessibilitySettingsOn = SystemUtils.isAccessibilitySettingsOn(mActivity);
        if (accessibilitySettingsOn) {
            doNext();
            return;
        }
        Log.i(TAG, "we have not permission yet,guide user to grant it.");
        mActivity.addResultListener(this);
        Intent intent = new Intent(
                Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // The Bundle overload needs API 16. Zero animation resources open the settings screen
        // without a transition.
        if (Build.VERSION.SDK_INT >= 16) {

            ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity, 0, 0);
            mActivity.startActivityForResult(intent, PermissionCheckHandler.CHECK_PERMISSION_ACCES, options.toBundle());
        } else {
            mActivity.startActivityForResult(intent, PermissionCheckHandler.CHECK_PERMISSION_ACCES);
        }

        // The guide tip appears only on API 28 and lower.
        if (Build.VERSION.SDK_INT <= 28) {
            GuideView guideView = new GuideView(mActivity, PermissionCheckHandler.CHECK_PERMISSION_ACCES);
            guideView.showGuideTip();
        }
    }

    /**
     * Does nothing if the permission is still off; the step then waits for the next restart or
     * result.
     */
    private void afterSetting() {
        boolean accessibilitySettingsOn = SystemUtils.isAccessibilitySettingsOn(mActivity);
        if (accessibilitySettingsOn) {
            Log.i(TAG, "we grant to accessbility check next");
            doNext();
        }
    }

    @Override
    public void onRestart() {
        afterSetting();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionCheckHandler.CHECK_PERMISSION_ACCES) {
            // Posted whether or not the permission was granted, so listeners learn that the user
            // came back from settings.
            EventBus.getDefault().post(new PermissionActivityBackEvent());
            boolean result = SystemUtils.isAccessibilitySettingsOn(mActivity);
            if (result) {
                CleanToolUtils.updaterPermissionProperty(mActivity);
                doNext();
                sendSuccessOrFailedEvent(mActivity,"abillity","success");
            } else {
                sendSuccessOrFailedEvent(mActivity,"abillity","failed");
                Toast.makeText(mActivity, mActivity.getString(R.string.clean_permissioin_failed), Toast.LENGTH_SHORT).show();
                if (!SystemUtils.isOverlayOn(mActivity)){
                    doNext();
                }
            }
            return true;
        }
        return false;
    }

}
