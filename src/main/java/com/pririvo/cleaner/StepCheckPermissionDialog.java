/*
 * The first chain step: if any permission is missing, it shows PermissionGuideDialog and manages
 * that dialog's life. Tapping the action button calls doNext(). Meanwhile a PermissionCheckHandler
 * polls the first missing permission, checking accessibility before overlay. Results from the
 * settings screens arrive in onActivityResult, which refreshes the dots and the polling. The
 * dialog closes once both permissions are on, or when an overlay request returns. Closing it stops
 * the polling, and if permissions are still missing and a clean was requested, posts
 * CleanInAppEvent with false.
 */
package com.pririvo.cleaner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.pririvo.app.event.CleanInAppEvent;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;

import org.greenrobot.eventbus.EventBus;

public class StepCheckPermissionDialog extends Step implements PermissionBaseActivity.IPActivityListener {

    private PermissionBaseActivity mActivity;
    /**
     * Comes from the constructor flag. When true, closing the dialog without every permission
     * reports the clean as not done.
     */
    private boolean needPerformClean;
    private PermissionCheckHandler checkHandler;
    private PermissionGuideDialog permissionGuideDialog;

    public StepCheckPermissionDialog(PermissionBaseActivity activity, boolean canPerformClean) {
        mActivity = activity;
        needPerformClean = canPerformClean;
    }

    @Override
    public void doAction() {
        // Registered first. Its onActivityResult does not filter by request code, so it reacts to
        // whatever results the activity passes it, including those of later steps.
        mActivity.addResultListener(this);

        if (SystemUtils.isAllPermissionGranted(mActivity)) {
            doNext();
        } else {
            // The dialog is shown before the callback and dismiss listener are set. Both are read
            // only on user action, so this order works.
            permissionGuideDialog = new PermissionGuideDialog(mActivity);
            permissionGuideDialog.show();
            sendPermissionShowEvent();
            permissionGuideDialog.setCallBack(new PermissionGuideDialog.PermissionDialogCallBack() {
                @Override
                public void optimizePermission() {
                    doNext();
                }
            });

            permissionGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // checkHandler exists by now because updatePermissionState runs at the end of
                    // this branch, before the user can close the dialog.
                    checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_ACCES);
                    checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_OVELAY);
                    //  Permission Not  granted
                    if (!SystemUtils.isAllPermissionGranted(mActivity) && needPerformClean) {
                        EventBus.getDefault().post(new CleanInAppEvent(false));
                    }
                }
            });

            updatePermissionState();
        }
    }

    /**
     * Restarts polling from scratch. It clears both messages, then schedules an accessibility
     * check if that is off, or else an overlay check if that is off; with both on, nothing is
     * scheduled. Example: accessibility on and overlay off gives one CHECK_PERMISSION_OVELAY check
     * after 200 ms.
     */
    private void updatePermissionState() {
        if (checkHandler == null) {
            checkHandler = new PermissionCheckHandler(mActivity);
        }
        checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_ACCES);
        checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_OVELAY);
        boolean isAbilityAccess = SystemUtils.isAccessibilitySettingsOn(mActivity);
        if (!isAbilityAccess) {
            checkHandler.sendEmptyMessageDelayed(PermissionCheckHandler.CHECK_PERMISSION_ACCES, 200);
        } else {
            boolean hasOverlayPermission = SystemUtils.isOverlayOn(mActivity);
            if (!hasOverlayPermission) {
                checkHandler.sendEmptyMessageDelayed(PermissionCheckHandler.CHECK_PERMISSION_OVELAY, 200);
            }
        }
    }

    @Override
    public void onRestart() { }

    /**
     * Maps task type 3, 4 and 2 to the boost, cooler and saver event names; any other type sends a
     * null name.
     */
    private void sendPermissionShowEvent() {
        String comeFrom = CleanerManager.getInstance().getComeFrom();
        String taskName = null;
        int taskType = CleanerManager.getInstance().getTaskType();

        if (taskType == 3) {
            taskName = "boost_permission_pv";
        } else if (taskType == 4) {
            taskName = "cooler_permission_pv";
        } else if (taskType == 2) {
            taskName = "saver_permission_pv";
        }

        TrackEvent.sendPermissionEvent(mActivity, comeFrom, taskName);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code. With both permissions on, the dialog closes after 500 ms.
        // Otherwise the polling and dots are refreshed. The dialog closes at once when the
        // accessibility request returns with overlay on, or whenever the overlay request returns.
        // Returns false, so the result is not marked handled here.
        boolean isOverlayOn = SystemUtils.isOverlayOn(mActivity);
        if (isOverlayOn && SystemUtils.isAccessibilitySettingsOn(mActivity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 500);

        } else {
            updatePermissionState();
            if (permissionGuideDialog!=null){
                permissionGuideDialog.updateState();
            }
            if (requestCode == PermissionCheckHandler.CHECK_PERMISSION_ACCES && SystemUtils.isOverlayOn(mActivity)) {
                dismissDialog();
            } else if (requestCode == PermissionCheckHandler.CHECK_PERMISSION_OVELAY) {
                dismissDialog();
            }

        }
        return false;
    }

    /**
     * Covers a dialog that was never created, because all permissions were granted, or one that is
     * already closed.
     */
    private void dismissDialog() {
        if (permissionGuideDialog != null && permissionGuideDialog.isShowing()) {
            permissionGuideDialog.dismiss();
        }
    }
}
