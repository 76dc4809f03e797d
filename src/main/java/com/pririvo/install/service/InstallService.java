/*
 * Handles a start command that carries a newly installed package's PackageInfo and tells the user
 * about it. When isInstallVerOverCompliance is true, it first needs the notification switch, the
 * is_display_home flag, an OK phone state and 10 minutes since the last install push. On Android 9
 * or lower outside compliance mode it opens AppInstallActivity directly; in every other case
 * sendNotifyOver10 posts a custom notification that initView fills with text and button actions.
 * After either path, the push time and show count are recorded for the next cooldown check.
 */
package com.pririvo.install.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.reminder.NotificationCleanActivity;
import com.pririvo.app.reminder.NotificationCleanReceiver;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.DeviceUtil;
import com.pririvo.constant.TrackEvent;
import com.pririvo.install.otheractivity.AppInstallActivity;
import com.pririvo.install.util.InstallAppUtil;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class InstallService extends Service {

    private Context mContext;
    /**
     * Used as the notify ID, and also passed as the "notifyID" extra to every click target built
     * in initView.
     */
    public static final int NOTIFICATION_INSTALL_ID = 108;

    private static final String NOTI_PUSH_CHANNEL = "install_channel";
        private static final String CHANNEL_ID = "10219";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification switch defaults to on and is_display_home to off, so in compliance mode
        // nothing shows until is_display_home has been stored as true.
        boolean notifyChecked = Preferences.getBoolean(mContext, "notification_all_switch", true);
        boolean isDisplayHome = Preferences.getBoolean(mContext, "is_display_home", false);
        boolean isCompliance = CleanToolUtils.isInstallVerOverCompliance(mContext);
        // These gates apply only in compliance mode; outside it, execution goes straight to
        // reading the intent.
        if (isCompliance) {
            if (!notifyChecked) {
                return super.onStartCommand(intent, flags, startId);
            }
            if (!isDisplayHome) {
                return super.onStartCommand(intent, flags, startId);
            }
        }

        if (isCompliance) {
            // With no stored time the default is 0, so the gap is huge and the first push passes.
            long lastInstallTime = Preferences.getLong(mContext, "last_install_push_time", 0L);
            long betweenMillis = System.currentTimeMillis() - lastInstallTime;

            boolean phoneStateOk = CleanToolUtils.isPhoneStateOk(mContext);
            // The cooldown blocks when the gap is at most 600000 ms. Example: last push 9 minutes
            // ago gives 540000, so it returns early; 11 minutes ago gives 660000, so the push goes
            // ahead.
            if (!phoneStateOk || betweenMillis <= TimeUnit.MINUTES.toMillis(10)) {
                // Logs only when the phone state was OK, which means the cooldown was the reason
                // for skipping.
                if (phoneStateOk) {
                    Log.d("NotifyCompliance", "距上次安装应用弹窗间隔时间为: " + betweenMillis / 1000 + "s,小于安装弹窗冷却时间10分钟不展示弹窗");
                }
                return super.onStartCommand(intent, flags, startId);
            } else {
                Log.d("NotifyCompliance", "距上次安装弹窗间隔时间为: " + betweenMillis / 1000 + "s,大于10分钟展示弹窗");
            }
        }

        // A restarted service can get a null intent; then nothing is shown and no time is
        // recorded.
        if (intent != null) {
            PackageInfo packageInfo = intent.getParcelableExtra("install_pkg_info");
            if (packageInfo == null) {
                return super.onStartCommand(intent, flags, startId);
            }
            try {
                // Only Android 9 or lower outside compliance mode opens the activity at once.
                // Example: Android 10 outside compliance, or any version in compliance, takes the
                // notification path.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !isCompliance) {
                    Intent activityIntent = new Intent(mContext, AppInstallActivity.class);
                    activityIntent.putExtra("install_pkg_info", packageInfo);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.putExtra("reminder_type", 9);
                    mContext.startActivity(activityIntent);


                } else {
                    sendNotifyOver10(packageInfo);
                }

                // Reached only if the display step did not throw, so a failed start or post leaves
                // the cooldown time and show count unchanged.
                Preferences.putLong(mContext, "last_install_push_time", System.currentTimeMillis());
                CleanToolUtils.addNotifyShowCount(mContext);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendNotifyOver10(PackageInfo packageInfo) {
        // Compliance mode is read again here and separately at each later check, so every check
        // uses the value current at that moment.
        boolean isCompliance = CleanToolUtils.isInstallVerOverCompliance(mContext);
        Intent appInstallIntent = new Intent(mContext, AppInstallActivity.class);
        appInstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appInstallIntent.putExtra("install_pkg_info", packageInfo);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Clears every notification this app currently shows before posting the install one.
            notificationManager.cancelAll();
        }

        PendingIntent contentIntent;
        // In compliance mode the full-screen intent wraps an Intent with no component or action
        // set; otherwise it opens AppInstallActivity with the package info. Request code 100 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras to the latest
        // package.
        if (CleanToolUtils.isInstallVerOverCompliance(mContext)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(mContext, 100, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivities(mContext, 100, new Intent[]{appInstallIntent},
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int layoutId;
        boolean isStyle = true;
        // && binds tighter than ||, so MIUI always gets the simple layout, and other devices get
        // it only below Android 9 in compliance mode. Example: non-MIUI Android 8 outside
        // compliance gets notification_install_reminder. isStyle stays true only for the simple
        // layout.
        if (DeviceUtil.isMiui(mContext) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P && isCompliance) {
            layoutId = R.layout.notification_remind_window_simple;
        } else {
            isStyle = false;
            if (isCompliance) {
                layoutId = R.layout.notification_remind_window_new;
            } else {
                layoutId = R.layout.notification_install_reminder;
            }

        }
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), layoutId);
        // The root layout gets a null PendingIntent, so clicks act only through the buttons wired
        // in initView.
        remoteViews.setOnClickPendingIntent(R.id.remind_notification_layout,null);

        initView(mContext, remoteViews, packageInfo, isStyle,isCompliance);
        // Channels exist only on Android 8 and later. Re-creating an existing channel ID does not
        // change its sound or vibration, so the silent settings take hold only if the channel is
        // first created in compliance mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, NOTI_PUSH_CHANNEL, importance);
            notificationChannel.setDescription("Remind Push Notification");
            if (CleanToolUtils.isInstallVerOverCompliance(mContext)) {
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
            }

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.mipmap.app_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCustomContentView(remoteViews)
                .setFullScreenIntent(contentIntent, true);

        // In compliance mode the same view also serves as the heads-up view, and sound and
        // vibration are cleared for the builder too, which matters below Android 8 where no
        // channel exists.
        if (CleanToolUtils.isInstallVerOverCompliance(mContext)) {
            notificationBuilder.setCustomHeadsUpContentView(remoteViews);
            notificationBuilder.setCustomContentView(remoteViews);
            notificationBuilder.setSound(null).
                    setVibrate(null);
        }
        else{
            notificationBuilder.setCustomContentView(remoteViews);
        }


        Notification notification = notificationBuilder.build();

        if (notificationManager != null) {
            // Reusing one ID replaces any earlier install notification rather than stacking a new
            // one.
            notificationManager.notify(NOTIFICATION_INSTALL_ID, notification);
        }



        HashMap<String, String> map = new HashMap<>();
        map.put("from", "install");
        TrackEvent.sendNewEvent(mContext, "popup_show", map);
    }

    /**
     * Sets the reminder text and wires the buttons on whichever layout sendNotifyOver10 chose;
     * isTextStyle is true only for the simple layout.
     */
    private void initView(Context context, RemoteViews remoteViews, PackageInfo packageInfo, boolean isTextStyle,boolean isCompliance) {
        String notificationText = getString(R.string.app_install_desc, InstallAppUtil.getAppName(packageInfo));
        if(isCompliance){
            // In compliance mode the compliance string replaces the default text; both are
            // formatted with the installed app's name.
            notificationText = getString(R.string.reminder_text_install_compliance, InstallAppUtil.getAppName(packageInfo));
        }
        if (!TextUtils.isEmpty(notificationText)) {
            remoteViews.setTextViewText(R.id.reminder_text, notificationText);
            if(isCompliance){
                // The banner image is set only on Android 9 or later with a non-simple layout.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isTextStyle){
                    remoteViews.setImageViewResource(R.id.reminder_image, R.mipmap.notification_bg_install);
                }
                remoteViews.setTextViewText(R.id.btn_negative_action,context.getString(R.string.close));
                remoteViews.setTextViewText(R.id.btn_positive_action,getString(R.string.analyze));
            }
            else{
                remoteViews.setTextViewText(R.id.btn_positive_action,getString(R.string.app_install_handle));
            }
        }

        Intent appRubbishIntent = new Intent(context, NotificationCleanActivity.class);
        appRubbishIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appRubbishIntent.putExtra("notify_clean_from", "install");
        appRubbishIntent.putExtra("notifyID", NOTIFICATION_INSTALL_ID);

        Intent intent = new Intent(context, NotificationCleanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_event_click", "install");
        intent.putExtra("notifyID", NOTIFICATION_INSTALL_ID);

        Intent splashIntentCompliance = new Intent(context, NotifySplashActivity.class);
        splashIntentCompliance.putExtra("type", 5);
        splashIntentCompliance.putExtra("come_from", "pop_from_install");
        splashIntentCompliance.putExtra("install_pkg_info", packageInfo);
        splashIntentCompliance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // getActivities builds a back stack with the splash activity at the bottom and
        // NotificationCleanActivity, the last array entry, on top and shown first.
        PendingIntent complePendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{splashIntentCompliance, intent},
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Both branches wire the positive button the same way; only the non-simple layouts also
        // get close and setting actions.
        if(isTextStyle){
            remoteViews.setOnClickPendingIntent(R.id.btn_positive_action,complePendingIntent);
        }
        else{
            remoteViews.setOnClickPendingIntent(R.id.btn_positive_action,complePendingIntent);
            //关闭按钮
            Intent closeIntent = new Intent(context, NotificationCleanReceiver.class);
            closeIntent.putExtra("notifyID", NOTIFICATION_INSTALL_ID);
            // Distinct request codes (0, 1, 3, plus 100 above) keep these PendingIntents apart,
            // and FLAG_CANCEL_CURRENT replaces any older one with the same code.
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 1, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btn_negative_action,closePendingIntent);

            Intent settingIntent = new Intent(context, NotifySplashActivity.class);
            settingIntent.putExtra("type", 7);
            settingIntent.putExtra("come_from", "pop_from_install");
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The setting button stacks NotificationCleanActivity, with the "install" source
            // extra, on top of the type-7 splash.
            PendingIntent settingPendingIntent = PendingIntent.getActivities(context, 3, new Intent[]{settingIntent, appRubbishIntent},
                    PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btn_setting, settingPendingIntent);

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through AppLanguageUtils so the getString calls in this service
        // resolve through that context.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }


}
