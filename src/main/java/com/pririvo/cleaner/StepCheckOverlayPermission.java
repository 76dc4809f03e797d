/*
 * A chain step that makes sure the overlay permission is on before moving on. If it is already on,
 * it calls doNext(). Otherwise it registers as a result listener and requests the permission
 * through SystemUtils, showing a guide tip only if that call returns true. It moves on from
 * onRestart once overlay is on, or from onActivityResult once overlay and accessibility are both
 * on.
 */
package com.pririvo.cleaner;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.cleaner.view.GuideView;
import com.pririvo.locker.PermissionActivityBackEvent;

import org.greenrobot.eventbus.EventBus;

public class StepCheckOverlayPermission extends Step implements PermissionBaseActivity.IPActivityListener {

    private final static String TAG = StepCheckOverlayPermission.class.getSimpleName();

    private PermissionBaseActivity mActivity;
    /**
     * Kept so onActivityResult can close the tip. It stays null when the request call returned
     * false.
     */
    private GuideView mGuideView;

    public StepCheckOverlayPermission(PermissionBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void doAction() {
        boolean overlayOn = SystemUtils.isOverlayOn(mActivity);
        if (!overlayOn) {
            mActivity.addResultListener(this);
            // The return value only decides whether the guide tip is shown; the step waits for a
            // restart or result either way.
            boolean permissionSuccess = SystemUtils.requestFloatPermission(mActivity);
            if (permissionSuccess){
                mGuideView = new GuideView(mActivity,PermissionCheckHandler.CHECK_PERMISSION_OVELAY);
                mGuideView.showGuideTip();
            }
        } else {
            doNext();
        }

    }

    private void afterSettings() {
        boolean overlayOn = SystemUtils.isOverlayOn(mActivity);
        if (overlayOn) {
            doNext();
        }
    }

    @Override
    public void onRestart() {
        afterSettings();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionCheckHandler.CHECK_PERMISSION_OVELAY) {
            EventBus.getDefault().post(new PermissionActivityBackEvent());
            boolean result = SystemUtils.isOverlayOn(mActivity);
            if (result) {
                CleanToolUtils.updaterPermissionProperty(mActivity);
                if (mGuideView != null) {
                    mGuideView.dismiss();
                }
                // Waits one second, then rechecks accessibility. It moves on only if that is also
                // on, while the success event is sent either way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean accessOn = SystemUtils.isAccessibilitySettingsOn(mActivity);
                        if (accessOn){  //授权无障碍的时候已经授权了悬浮窗，在此处继续后续的流程
                            doNext();
                        }
                        sendSuccessOrFailedEvent(mActivity,"overlay","success");
                    }
                }, 1000L);
            } else {
                sendSuccessOrFailedEvent(mActivity,"overlay","failed");
                Toast.makeText(mActivity, mActivity.getString(R.string.clean_permissioin_failed), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }
}
