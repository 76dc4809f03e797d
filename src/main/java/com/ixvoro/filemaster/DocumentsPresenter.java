/*
 * Picks which startup prompt the main screen shows: a rating dialog, a first-run storage
 * permission request on Android 11 or later, a new-feature widget dialog, or a delayed add-widget
 * popup. processDialog is the entry point and checks these in priority order, returning after the
 * first one it shows. Shown-once state lives in Preferences flags, so a prompt stops appearing
 * once its flag is set. The static StartPresenter.comFromIcon is shared with other code, and this
 * class clears it before requesting permission.
 */
package com.ixvoro.filemaster;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import arch.talent.permissions.PermissionCallbacks;

import com.ixvoro.filemaster.misc.Utils;
import com.ixvoro.filemaster.mvp.MainContract;
import com.ixvoro.filemaster.ui.dialog.NewFeatureWidgetDialog;
import com.pririvo.app.event.UpdateRootEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.dialog.RatingDialog;
import com.pririvo.mvp.ui.rating.RatingUtils;
import com.pririvo.permission.StoragePermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DocumentsPresenter implements MainContract.Presenter {

    public static final String TAG = DocumentsPresenter.class.getSimpleName();

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * presenter. It is used only to delay the widget popup.
     */
    private final Handler mMainHandler = new Handler();
    private Context mContext;
    private MainContract.UI mUI;
    private NewFeatureWidgetDialog newFeatureDialog;
    /**
     * After showing the popup it sets the popup flag, so later showWidgetPopu calls skip it. Any
     * exception is printed rather than rethrown, so a failure to show the popup does not propagate
     * from the posted task.
     */
    private final Runnable showAddWidgetRunnable =
            new Runnable() {
                public void run() {
                    try {
                        mUI.showWidgetPopupWindow();
                        Preferences.setShowNewFeaturePopup(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    public DocumentsPresenter(Context mContext, MainContract.UI mUI) {
        this.mContext = mContext;
        this.mUI = mUI;
    }

    @Override
    public void showPermissionDialog(final Context context) {
        // The first-show flag is set before the request is made, so a denied or dismissed request
        // is not repeated from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !Preferences.hasFirstShowPermission(context)) {
            Preferences.setFirstShowPermission(context);
            int desc = R.string.start_request_permission_des;
            // If the new_function flag is set and the legacy write permission is already granted,
            // the dialog uses the secondary text instead of the first-start text.
            if (Preferences.hasSetNewFunction(mContext, "new_function")
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                desc = R.string.permission_secondary_content;
            }
            StoragePermission.requestPermission(context, desc, null, new PermissionCallbacks() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> perms, boolean isAllGranted) {
                    // Posting UpdateRootEvent lets subscribers refresh their roots once access is
                    // granted. Both outcomes log the same event name, with access set to true or
                    // false.
                    EventBus.getDefault().post(new UpdateRootEvent());
                    TrackEvent.sendNewEvent(context, "fileaccess_firststart", "access", String.valueOf(true));
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> perms, List<String> deniedPerms) {
                    TrackEvent.sendNewEvent(context, "fileaccess_firststart", "access", String.valueOf(false));
                }
            });
        }
    }

    @Override
    public void processDialog(final Context context, boolean showWidgetPopup) {
        // The context must be an Activity or the cast throws. A finishing activity gets no dialog.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // The rating dialog wins only when showWidgetPopup is true and no rating has been shown
        // yet.
        if (showWidgetPopup && !RatingUtils.getInstance().getHasShowRating(context)) {
            RatingDialog.show(context, "main");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !StoragePermission.hasStoragePermission(context)
                && !Preferences.hasFirstShowPermission(context)) {
            // Clearing this flag means later calls skip the new-feature branch below.
            StartPresenter.comFromIcon = false;
            showPermissionDialog(context);
            return;
        }
        if (StartPresenter.comFromIcon && !Preferences.hasShowNewFeaturePopup(context)) {
            if (this.showNewFeatureDialog()) {
                Log.d(TAG, "showNewFeatureDialog");
                return;
            }
        }
        // Reached when no new-feature dialog was shown in this call, so any dialog still open from
        // an earlier call is closed before the widget popup.
        if (newFeatureDialog != null && newFeatureDialog.isShowing()) {
            newFeatureDialog.dismiss();
        }

        if (showWidgetPopup && this.showWidgetPopu(mContext)) {
            Log.d(TAG, "showWidgetPopu");
        }
    }

    @Override
    public boolean showEvalutaionDialog(Context context) {
        return false;
    }

    @Override
    public boolean showNewFeatureDialog() {
        // Shown only when the new_function flag is set. showWidgetPopu requires that flag to be
        // unset, so at most one of the two can apply.
        if (!Preferences.hasShowNewFeatureDialog(mContext)
                && Preferences.hasSetNewFunction(mContext, "new_function")
        ) {
            newFeatureDialog = new NewFeatureWidgetDialog(mContext);
            newFeatureDialog.show();
            newFeatureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancel logs false only when the dialog was not opened from an event.
                    if (!newFeatureDialog.isFromEvent()) {
                        TrackEvent.sendNewEvent(mContext, "widget_guide_center_show", "status", String.valueOf(false));
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean showWidgetPopu(Context context) {
        if (!Preferences.hasShowNewFeaturePopup(context) &&
                !Preferences.hasSetNewFunction(mContext, "new_function")
        ) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // If the widget is already on the home screen, the popup flag is set and false is
            // returned. Otherwise any pending post is removed first, so repeated calls leave
            // exactly one popup scheduled 500 ms later.
            if (!CleanToolUtils.isWidgetAddToHome01(context, widgetManager)
                    && !Utils.isWidgetAddToHome02(context, widgetManager)) {
                mMainHandler.removeCallbacks(showAddWidgetRunnable);
                mMainHandler.postDelayed(showAddWidgetRunnable, 500L);
                return true;
            } else {
                Preferences.setShowNewFeaturePopup(mContext);
            }
        }
        return false;
    }
}
