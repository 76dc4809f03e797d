/*
 * Moves a cleaning flow past the usage-access permission. If access is already granted, it
 * advances at once. If not, it registers with the hosting activity, opens the system settings
 * screen with the usage request code and shows a guide tip. The activity later sends that result
 * to onActivityResult, which only posts a back event and shows a toast. The activity's onRestart
 * then calls back here, and the step advances only if access is now granted.
 */
package com.pririvo.cleaner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.cleaner.view.GuideView;
import com.pririvo.locker.PermissionActivityBackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Step that moves on once usage access is granted. Otherwise it opens the system usage-access
 * settings screen and waits, or moves on when no such screen can be launched.
 */
public class StepCheckUsagePermission extends Step implements PermissionBaseActivity.IPActivityListener {
    private static final String TAG = StepCheckUsagePermission.class.getSimpleName();
    private PermissionBaseActivity mActivity;

    public StepCheckUsagePermission(PermissionBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void doAction() {
        if (SystemUtils.isUsagePermissionSet(mActivity)) {
            // The permission has been granted
            doNext();
        } else {
            // Registration comes before the launch so the result and restart callbacks can reach
            // this step. A repeated call does not register the step twice, because the activity
            // ignores duplicates.
            mActivity.addResultListener(this);
            try {

                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                mActivity.startActivityForResult(intent, PermissionBaseActivity.CODE_APP_USAGE_PERMISSION);
                // The tip is shown after the settings screen starts, and it shares the same
                // request code.
                new GuideView(mActivity, PermissionBaseActivity.CODE_APP_USAGE_PERMISSION).showGuideTip();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mActivity, mActivity.getString(R.string.clean_permissioin_failed), Toast.LENGTH_SHORT).show();
                // When no settings screen exists, the flow still advances after the failure toast,
                // so this permission is skipped rather than blocking the flow.
                doNext();

            }
        }
    }

    private void afterSetting() {
        // If access is still missing, nothing happens and the step stays registered, so it checks
        // again on the next restart.
        if (SystemUtils.isUsagePermissionSet(mActivity)) {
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
        if (requestCode == PermissionBaseActivity.CODE_APP_USAGE_PERMISSION) {
            EventBus.getDefault().post(new PermissionActivityBackEvent());
            if (SystemUtils.isUsagePermissionSet(mActivity)) {
                Toast.makeText(mActivity, R.string.grant_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.clean_permissioin_failed), Toast.LENGTH_SHORT).show();
            }
            // Returning true stops the activity from offering this result to later listeners or to
            // super.
            return true;
        }
        return false;
    }

}
