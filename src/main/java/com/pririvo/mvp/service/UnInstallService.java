/*
 * Reacts to starts that carry an uninstall action by showing a reminder about the removed package,
 * either as a high-priority custom notification or, on API 28 and below without the compliance
 * flag, by starting AppUninstallActivity directly. onStartCommand requires that AppManagerActivity
 * is not open and the uninstall switch is on; under compliance it also requires the global switch,
 * the home-display flag, an acceptable phone state and a one-minute cooldown kept in
 * last_uninstall_push_time. sendNotifyOver10 picks a layout, creates the channel and posts the
 * notification, calling initView to fill the RemoteViews and wire its buttons. Every path returns
 * the superclass's start result.
 */
package com.pririvo.mvp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pririvo.R;
import com.pririvo.app.collector.ActivityCollector;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.reminder.NotificationCleanActivity;
import com.pririvo.app.reminder.NotificationCleanReceiver;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.DeviceUtil;
import com.pririvo.constant.TrackEvent;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.ui.activity.AppUninstallActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UnInstallService extends Service {
    /**
     * 通知编号
     */
    public static final int NOTIFICATION_UNINSTALL_ID = 100;
    /**
     * Channel id and name for the channel created in sendNotifyOver10 on Android O and later; once
     * a channel with this id exists, the platform keeps its sound and vibration settings, so later
     * calls cannot change them.
     */
    private static final String CHANNEL_ID = "10214";
    private static final String NOTI_PUSH_CHANNEL = "uninstall_channel";

    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set in onCreate, before any onStartCommand call uses it.
        mContext = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing is shown while ActivityCollector reports AppManagerActivity alive, or when the
        // uninstall switch is off (default on).
        if (!ActivityCollector.isActivityExist(AppManagerActivity.class) && Preferences.getBoolean(this, "uninstall_switch", true)) {

            boolean notificationAllSwitch =
                Preferences.getBoolean(mContext, "notification_all_switch", true);
            boolean isDisplayHome =
                Preferences.getBoolean(mContext, "is_display_home", false);
            boolean isInstallVerOverCompliance =
                CleanToolUtils.isInstallVerOverCompliance(mContext);
            // Same gating as TimeTickerService: only under compliance do the global switch and
            // home-display flag matter.
            if (isInstallVerOverCompliance) {
                if (!notificationAllSwitch) {
                    return super.onStartCommand(intent, flags, startId);
                }

                if (!isDisplayHome) {
                    return super.onStartCommand(intent, flags, startId);
                }
            }

            if (isInstallVerOverCompliance) {
                // Cooldown in milliseconds; a missing value reads as 0, so the first push passes
                // the time test. Example: a push 90 s ago gives 90000 > 60000 and goes on; 30 s
                // ago returns early.
                long lastUninstallPushTime = Preferences.getLong(mContext,
                        "last_uninstall_push_time", 0L);
                long duration = System.currentTimeMillis() - lastUninstallPushTime;

                final boolean isPhoneStatusOk = CleanToolUtils.isPhoneStateOk(mContext);
                if (isPhoneStatusOk && (duration > TimeUnit.MINUTES.toMillis(1))) {
                    Log.d("NotifyCompliance", "距上次卸载弹窗间隔时间为: " + duration / 1000 + "s,大于1分钟展示弹窗");
                } else {
                    // Only the cooldown case is logged; a failed phone-state check returns
                    // silently.
                    if (isPhoneStatusOk) {
                        Log.d("NotifyCompliance", "距上次卸载弹窗间隔时间为: " + duration / 1000 + "s,小于卸载弹窗冷却时间1分钟不展示弹窗");
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
            }

            // The action extra must be true; remove_pkg may be null or empty and is forwarded to
            // the activity only when non-empty.
            if (intent != null && intent.getBooleanExtra("IS_UNINSTALL_ACTION", false)) {
                String removePkg = intent.getStringExtra("remove_pkg");

                try {
                    if (Build.VERSION.SDK_INT > 28 || isInstallVerOverCompliance) {
                        sendNotifyOver10(removePkg);
                    } else {
                        intent.putExtra("IS_UNINSTALL_ACTION", false);
                        Intent dialog = new Intent(mContext, AppUninstallActivity.class);
                        if (!TextUtils.isEmpty(removePkg)) {
                            dialog.putExtra("remove_pkg", removePkg);
                        }
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.putExtra("reminder_type", 8);
                        mContext.startActivity(dialog);
                    }
                    // Cooldown time and show count are updated only when showing did not throw.
                    Preferences.putLong(mContext,
                            "last_uninstall_push_time", System.currentTimeMillis());
                    CleanToolUtils.addNotifyShowCount(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removes all of this app's posted notifications with cancelAll, then builds and posts the
     * uninstall notification under NOTIFICATION_UNINSTALL_ID.
     */
    private void sendNotifyOver10(String pkg) {
        Intent intent = new Intent(mContext, AppUninstallActivity.class);

        boolean isCompliance = CleanToolUtils.isInstallVerOverCompliance(mContext);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        PendingIntent defPendingIntent;
        // Under compliance the full-screen PendingIntent wraps an Intent with no target component;
        // otherwise it opens AppUninstallActivity.
        if (isCompliance) {
            Intent emptyIntent = new Intent();
            emptyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            defPendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_UNINSTALL_ID,
                    emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            defPendingIntent = PendingIntent.getActivities(mContext, NOTIFICATION_UNINSTALL_ID, new Intent[]{intent},
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        int layout = R.layout.notification_remind_window_new;
        boolean isMiuiForEight = false;
        // MIUI devices, or compliance below API 28, get the simple layout and isMiuiForEight;
        // otherwise compliance keeps the new layout and non-compliance uses the uninstall reminder
        // layout.
        if (DeviceUtil.isMiui(mContext) || (Build.VERSION.SDK_INT < 28 && isCompliance)) {
            layout = R.layout.notification_remind_window_simple;
            isMiuiForEight = true;
        } else {
            if (!isCompliance) {
                layout = R.layout.notifiy_uninstall_reminder;
            }
        }

        final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                layout);
        remoteViews.setOnClickPendingIntent(R.id.remind_notification_layout, null);

        // Fills text and buttons before the builder takes remoteViews and before notify.
        initView(mContext, remoteViews, pkg, isMiuiForEight, isCompliance);

        // 3、创建一个通知，属性太多，使用构造器模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    NOTI_PUSH_CHANNEL,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Remind Push Notification");

            // Silencing the channel only affects a channel created for the first time here.
            if (isCompliance) {
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
            }

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mContext, CHANNEL_ID);
        // Uses the full-screen PendingIntent chosen above together with high priority.
        builder.setSmallIcon(R.mipmap.app_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(defPendingIntent, true);

        // Under compliance the same views serve as heads-up and content view, and the builder's
        // sound and vibration are cleared too, which is what applies below O where no channel
        // exists.
        if (isCompliance) {
            builder.setCustomHeadsUpContentView(remoteViews);
            builder.setCustomContentView(remoteViews);

            builder.setVibrate(null)
                    .setSound(null);
        } else {
            builder.setCustomContentView(remoteViews);
        }

        Notification notification = builder.build();

        // 4、显示(启动)通知
        if (notificationManager != null) {
            // Posting with the fixed id replaces any earlier uninstall notification.
            notificationManager.notify(NOTIFICATION_UNINSTALL_ID, notification);
        }

        // The popup_show event is sent after each call, tagged from=uninstall.
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("from", "uninstall");
        TrackEvent.sendNewEvent(mContext, "popup_show", properties);
    }

    /**
     * Sets the reminder text, and under compliance the image and button labels, then wires the
     * buttons; getActivities starts its array as a stack with the last Intent on top, so
     * NotificationCleanActivity appears above NotifySplashActivity for both the positive and the
     * settings button.
     */
    private void initView(Context context, RemoteViews view, String pkgName,
            boolean isMiuiForEight, boolean isCompliance) {
        String uninstallReminder = getString(R.string.uninstall_reminder);
        if (!TextUtils.isEmpty(uninstallReminder)) {
            view.setTextViewText(R.id.reminder_text, uninstallReminder);
        }

        if (isCompliance) {
            // The image is set only from API 28 on and not in the simple layout.
            if (Build.VERSION.SDK_INT >= 28 && !isMiuiForEight) {
                view.setImageViewResource(R.id.reminder_image, R.mipmap.notification_bg_uninstall);
            }
            view.setTextViewText(R.id.btn_negative_action, context.getString(R.string.close));
            view.setTextViewText(R.id.btn_positive_action,
                getString(R.string.reminder_button_clean));
        }

        Intent clickIntent = new Intent(context, NotificationCleanActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra("notify_clean_from", "uninstall");
        clickIntent.putExtra("notifyID", NOTIFICATION_UNINSTALL_ID);

        Intent cleanIntent = new Intent(context, NotificationCleanActivity.class);
        cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cleanIntent.putExtra("key_event_click", "uninstall");
        cleanIntent.putExtra("notifyID", NOTIFICATION_UNINSTALL_ID);

        Intent splashIntent = new Intent(context, NotifySplashActivity.class);
        splashIntent.putExtra("type", 2);
        splashIntent.putExtra("come_from", "pop_from_uninstall");
        splashIntent.putExtra("come_start_time", System.currentTimeMillis());
        if (!TextUtils.isEmpty(pkgName)) {
            splashIntent.putExtra("remove_pkg", pkgName);
        }
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request codes 0, 1 and 2 keep the three PendingIntents distinct; FLAG_UPDATE_CURRENT
        // lets each new notification refresh extras such as come_start_time.
        PendingIntent cleanPendingIntent =
            PendingIntent.getActivities(context, 0, new Intent[]{splashIntent, cleanIntent},
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Both branches wire the positive button; only the non-simple layout gets a negative
        // action, a broadcast to NotificationCleanReceiver carrying the notification id.
        if (isMiuiForEight) {
            view.setOnClickPendingIntent(R.id.btn_positive_action, cleanPendingIntent);
        } else {
            view.setOnClickPendingIntent(R.id.btn_positive_action, cleanPendingIntent);

            Intent notifyCleanIntent = new Intent(context, NotificationCleanReceiver.class);
            notifyCleanIntent.putExtra("notifyID",
                    NOTIFICATION_UNINSTALL_ID);
            PendingIntent notifyCleanPendingIntent =
                    PendingIntent.getBroadcast(context, 1, notifyCleanIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            view.setOnClickPendingIntent(R.id.btn_negative_action, notifyCleanPendingIntent);
        }

        Intent settingIntent = new Intent(context, NotifySplashActivity.class);
        settingIntent.putExtra("type", 7);
        settingIntent.putExtra("come_from", "pop_from_uninstall");
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The settings button opens NotifySplashActivity with type 7 beneath a
        // NotificationCleanActivity carrying notify_clean_from instead of key_event_click.
        PendingIntent pendingSettingIntent =
            PendingIntent.getActivities(context, 2, new Intent[]{settingIntent, clickIntent},
                PendingIntent.FLAG_CANCEL_CURRENT);
        view.setOnClickPendingIntent(R.id.btn_setting, pendingSettingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns null.
        return null;
    }
}
