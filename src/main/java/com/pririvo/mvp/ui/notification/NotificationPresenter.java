/*
 * Carries out notification actions, such as toggling Wi-Fi and mobile data and stepping screen
 * brightness. It keeps the notification current by starting NotificationUiService with "update"
 * whenever brightness, memory optimization or the hot words change. onCreate must run first: it
 * sets the application context that each action checks, registers with MemoryManager and registers
 * the brightness observer. onDestroy undoes those registrations. Brightness stepping keeps state
 * between taps in the static sNeedAuto and in needToZero. When charging connects, it either pushes
 * a notification or opens ChargingImproverActivity, after several checks.
 */
package com.pririvo.mvp.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import arch.talent.permissions.PermissionCallbacks;

import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.reminder.NotificationRemindManager;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.mvp.ui.hiboard.utils.PhoneSettingsTool;
import com.pririvo.permission.StoragePermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationPresenter implements NotificationContract.Presenter, MemoryManager.OptListener {

    private Context mContext;
    private Vibrator mVibrator;
    /**
     * Static, so it is shared by every instance. It is set after the step to full brightness, so
     * the next tap switches to automatic mode.
     */
    public static boolean sNeedAuto = false;
    /**
     * Set by the tap that turned automatic mode on, so the following tap leaves automatic mode and
     * sets brightness to 0.
     */
    private boolean needToZero = false;
    private String[] mHotWord;
    private int currentPhoneTemp;
    private ConnectivityManager mConnectivityMgr;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    @Override
    public void onCreate(Context context) {
        mContext = context.getApplicationContext();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        MemoryManager.getInstance(mContext).addListener(this);
        PhoneSettingsTool.registerBrightnessObserver(mContext, mBrightnessObserver);

    }


    @Override
    public void performWifiAction() {
        // Each action does nothing until onCreate has set mContext.
        if (mContext == null) {
            return;
        }
        vibrate(50);
        Map<String, String> map = new HashMap<String, String>();
        String op = PhoneSettingsTool.isWifiEnabled(mContext) ? "off" : "on";
        map.put("op", op);
        PhoneSettingsTool.changeWifiState(mContext);
    }

    @Override
    public void performCellularAction() {
        if (mContext == null) {
            return;
        }
        vibrate(50);
        PhoneSettingsTool.changeCellularState(mContext);
    }


    @Override
    public void performBrightnessAction() {
        if (mContext == null) {
            return;
        }
        // Without storage permission, this tap only requests it and collapses the status bar, then
        // returns without changing brightness. The callbacks only record whether access was
        // granted.
        if (!StoragePermission.hasStoragePermission(mContext)) {
            StoragePermission.requestPermission(mContext, R.string.storage_permission_tip_des, null, new PermissionCallbacks() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
                    TrackEvent.sendNewEvent(mContext,"fileaccess_popup","access",String.valueOf(true));
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> deniedPermissions, List<String> permanentlyDeniedPermissionArray) {
                    TrackEvent.sendNewEvent(mContext,"fileaccess_popup","access",String.valueOf(false));
                }
            });
            PhoneSettingsTool.collapseStatusBar(mContext);
            return;
        }
        int level;
        int maxLight = 255;
        // The previous tap reached the top step. If automatic mode is off, turn it on, arm
        // needToZero and stop. If it is already on, fall through to the normal step.
        if (sNeedAuto) {
            sNeedAuto = false;
            if (!PhoneSettingsTool.isBrightnessModeAuto(mContext)) {
                PhoneSettingsTool.changeBrightnessMode(mContext);
                refreshNotificationUi();
                vibrate(50);
                needToZero = true;
                return;
            }
        }
        int brightness = PhoneSettingsTool.getBrightness(mContext);
        // Cleared here so that only the top step below can set it again.
        sNeedAuto = false;

        // Second tap after automatic mode was enabled: go back to manual mode at brightness 0. If
        // the user has left automatic mode in between, needToZero is just dropped and the normal
        // step applies.
        if (needToZero) {
            if (PhoneSettingsTool.isBrightnessModeAuto(mContext)) {
                PhoneSettingsTool.changeBrightnessMode(mContext);
                PhoneSettingsTool.setBrightness(mContext, 0f);
                vibrate(50);
                needToZero = false;
                return;
            }
        }
        needToZero = false;

        // The thresholds are tenths of 255: 25.5, 76.5, 127.5, 178.5 and 229.5. The current
        // reading picks the next level: e.g. 100 is below 127.5, so level 6 is applied as 0.6. A
        // reading at or above 229.5 wraps to level 0.
        if (brightness < maxLight / 10.0 * 1) {
            level = 2;
            vibrate(50);
        } else if (brightness < maxLight / 10.0 * 3) {
            level = 4;
            vibrate(50);
        } else if (brightness < maxLight / 10.0 * 5) {
            level = 6;
            vibrate(50);
        } else if (brightness < maxLight / 10.0 * 7) {
            level = 8;
            vibrate(50);
        } else if (brightness < maxLight / 10.0 * 9) {
            level = 10;
            // The longer vibration marks the top step, and sNeedAuto makes the next tap enable
            // automatic mode.
            vibrate(500);
            sNeedAuto = true;
        } else {
            level = 0;
            vibrate(50);
        }

        // Switches to manual mode before the explicit value is set.
        if (PhoneSettingsTool.isBrightnessModeAuto(mContext)) {
            PhoneSettingsTool.changeBrightnessMode(mContext);
        }

        // level / 10f turns the 0–10 level into the 0.0–1.0 fraction that setBrightness takes.
        PhoneSettingsTool.setBrightness(mContext, level / 10f);
        refreshNotificationUi();
    }

    @Override
    public void performRefreshStateAction() {
        refreshNotificationUi();
    }

    @Override
    public void onDestroy() {
        if (mContext == null) {
            return;
        }
        MemoryManager.getInstance(mContext).removeListener(this);
        PhoneSettingsTool.unregisterBrightnessObserver(mContext, mBrightnessObserver);

        // unregisterNetworkCallback exists only from API 21, hence the version check. Nulling both
        // fields makes a second onDestroy skip this block.
        if (null != mConnectivityMgr && null != mNetworkCallback) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mConnectivityMgr.unregisterNetworkCallback(mNetworkCallback);
            }
            mConnectivityMgr = null;
            mNetworkCallback = null;
        }

    }

    @Override
    public String[] getHotWord() {
        return mHotWord;
    }

    @Override
    public void setHotWord(String[] hotWords) {
        Context context = mContext;
        if (context == null) {
            return;
        }
        mHotWord = hotWords;
        // Stores the words and triggers a redraw. Before onCreate, the call is ignored and the
        // words are not stored.
        NotificationUiService.start(context, "update");
    }

    @Override
    public void onChargingConnected(Context context) {
        chargingImprove(context);
    }

    /**
     * Skips vibration when the system service lookup returned null.
     */
    private void vibrate(int milliseconds) {
        if (mVibrator != null) {
            mVibrator.vibrate(milliseconds);
        }
    }

    private void refreshNotificationUi() {
        if (mContext == null) {
            return;
        }
        NotificationUiService.start(mContext, "update");
    }

    /**
     * The parameter shadows the field, so every call here uses the caller's context rather than
     * the application context.
     */
    private void chargingImprove(Context mContext) {
        // Three gates each return early: the compliance check, portrait orientation (value 1) with
        // neither flagged screen showing, and the user's charging-improver switch.
        if (CleanToolUtils.isInstallVerOverCompliance(mContext)) {
            return;
        }
        if (!(mContext.getResources().getConfiguration().orientation == 1
                && !CleanApplication.isHiBoardBatteryActivity
                && !CleanApplication.isRemindActivityShow)) {
            return;
        }
        if(!Preferences.getChargingImproverSwitch(mContext)){
            return;
        }

        // Above API 28 a notification is pushed; at 28 and below the activity is opened directly.
        // It needs FLAG_ACTIVITY_NEW_TASK because the start can come from a non-Activity context.
        if (Build.VERSION.SDK_INT > 28) {
            NotificationRemindManager.getInstance().pushCharingNotification(mContext);
        } else {
            Intent intent = new Intent(mContext, ChargingImproverActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            TrackEvent.sendSensitivityEvent(mContext, "batteryoptimize_use");
        }
        // The push time and the show count are recorded on both paths.
        Preferences.putLong(mContext, "last_charging_push_time", System.currentTimeMillis());
        CleanToolUtils.addNotifyShowCount(mContext);
    }

    private boolean moreThan1day() {
        // Works in seconds: the stored guide time is subtracted from the current milliseconds
        // divided by 1000, and anything above 24 * 3600 = 86400 seconds counts as more than a day.
        long currentTime = System.currentTimeMillis();
        long shortIntervalTime = currentTime / 1000 - Preferences.getChargingImproverGuideCDTime(mContext);
        boolean isMoreThan1day = shortIntervalTime > 24 * 3600;
        return isMoreThan1day;
    }

    /**
     * Handler() binds to the looper of the thread that constructs the presenter, and onChange is
     * delivered there. Any brightness change, including those made by this class, redraws the
     * notification.
     */
    private final ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refreshNotificationUi();
        }
    };


    //MemoryManager.OptListener begin
    @Override
    public void onOpted(int optType) {
       // MemoryManager calls this after an optimization. The type is ignored and the notification
       // is redrawn.
       refreshNotificationUi();
    }
    //MemoryManager.OptListener end
}
