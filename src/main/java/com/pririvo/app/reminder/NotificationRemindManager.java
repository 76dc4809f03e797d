/*
 * Builds and posts one custom-layout heads-up reminder under notification ID 101 that promotes an
 * in-app feature: boosting, cleaning, CPU cooling, battery saving, security, an uninstall reminder
 * or charging. The two public entry points cancel every notification of the app and choose a full
 * or simple RemoteViews layout. That choice depends on the MIUI check, the SDK level and the
 * CleanToolUtils.isInstallVerOverCompliance flag. initView or initChargingView then fills the
 * layout, and notify creates the channel and posts. The fill methods wire buttons to activity
 * stacks from buildIntent or buildSettingIntent, store cooldown times in Preferences and send
 * tracking events; initView must set boostType before buildIntent reads it.
 */
package com.pririvo.app.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.DeviceUtil;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.activity.RemindActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * 具体显示类型展示不同的XML布局，文本显示不同的内容
 * 具体跳转实际的内容界面
 * 界面相差不大，仅仅是资源文案不同和跳转接口不同
 *
 */
public class NotificationRemindManager {

    /**
     * One fixed ID for every reminder, so each post replaces the previous one; the same value
     * travels as the "notifyID" extra in the dismiss broadcast and in every
     * NotificationCleanActivity intent built below.
     */
    public static final int NOTIFICATION_REMINDER_ID = 101;
    // 显示悬浮窗Notification的PendingIntent的requestCode
    private static final int PUSH_NEW_REQUEST_CODE = 56214;
    /**
     * Used as the user-visible channel name, while CHANNEL_ID is the key that the channel and the
     * builder share.
     */
    private static final String NOTI_PUSH_CHANNEL = "noti_push_channel";

    /**
     * Must be the same in the NotificationChannel created in notify and in the
     * NotificationCompat.Builder; on API 26 and later a notification posted to a channel ID that
     * was never created is not shown.
     */
    private static final String CHANNEL_ID = "10213";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile NotificationRemindManager singleton;
    /**
     * Set to 1 or 2 by initView for reminder types 1 and 2 and read by the four-argument
     * buildIntent to choose the "boost_1d" or "boost_3h" click event; it starts at 0 and keeps its
     * last value between calls because the instance is shared.
     */
    private int boostType;

    public static NotificationRemindManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (singleton == null) {
            synchronized (NotificationRemindManager.class) {
                if (singleton == null) {
                    singleton = new NotificationRemindManager();
                }
            }
        }
        return singleton;
    }

    /**
     * 推送提醒
     */
    public void pushRemindNotification(Context context, int type) {
        // Shows reminder `type` (0 to 8, decoded by initView's switch). This intent opens
        // RemindActivity with the type as "reminder_type", and it becomes the full-screen target
        // only when the flag is false.
        Intent notificationIntent = new Intent(context, RemindActivity.class);
        notificationIntent.putExtra("reminder_type", type);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read once here for the layout choice and initView; notify reads the same flag again for
        // the channel and builder.
        boolean isAndroidqOverCompliance = CleanToolUtils.isInstallVerOverCompliance(context);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (notificationManager != null) {
            // Removes every notification this app has posted, not only ID 101, before the new one
            // goes up.
            notificationManager.cancelAll();
        }
        PendingIntent pendingIntent;
        // With the flag set, the full-screen PendingIntent wraps an Intent with no component or
        // extras; otherwise it launches RemindActivity. Both use PUSH_NEW_REQUEST_CODE with
        // FLAG_UPDATE_CURRENT, so a later call refreshes the matching PendingIntent instead of
        // adding another.
        if (CleanToolUtils.isInstallVerOverCompliance(context)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, PUSH_NEW_REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent
                    .getActivities(context, PUSH_NEW_REQUEST_CODE,
                            new Intent[]{notificationIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // A non-MIUI device gets a full layout when it runs API 28 or later or the flag is false;
        // every other case gets the simple layout. Example: flag true on API 27, not MIUI gives
        // simple; flag false on API 26, not MIUI gives notification_remind_window; any MIUI device
        // gives simple.
        boolean isSimpleLayout;
        int layout;
        if (!DeviceUtil.isMiui(context)
                && (Build.VERSION.SDK_INT >= 28 || !isAndroidqOverCompliance)) {
            isSimpleLayout = false;
            layout = isAndroidqOverCompliance ? R.layout.notification_remind_window_new
                    : R.layout.notification_remind_window;
        } else {
            isSimpleLayout = true;
            layout = R.layout.notification_remind_window_simple;
        }

        RemoteViews mBaseRemoteViews = new RemoteViews(context.getPackageName(), layout);

        // A null PendingIntent gives the root layout no click action of its own, so taps only act
        // on the buttons that initView wires.
        mBaseRemoteViews.setOnClickPendingIntent(R.id.remind_notification_layout,
                null);

        // Besides texts, image and button actions, this call stores the cooldown time and sends
        // the show events for the type, so they happen before the notification is posted.
        initView(context, type, mBaseRemoteViews, isSimpleLayout, isAndroidqOverCompliance);

        notify(context, notificationManager, mBaseRemoteViews, pendingIntent);
    }

    /**
     * 推送充电提升
     */
    public void pushCharingNotification(Context context) {
        // Every later call in this method, including the PendingIntents and RemoteViews, uses the
        // application context taken here.
        Context mContext = context.getApplicationContext();
        Intent notificationIntent = new Intent(mContext, ChargingImproverActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isAndroidqOverCompliance = CleanToolUtils.isInstallVerOverCompliance(mContext);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        PendingIntent pendingIntent;
        if (CleanToolUtils.isInstallVerOverCompliance(mContext)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(mContext, PUSH_NEW_REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent
                    .getActivities(mContext, PUSH_NEW_REQUEST_CODE,
                            new Intent[]{notificationIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Same rule as pushRemindNotification, but the full layout without the flag is
        // notification_charging_improver and the simple one notification_charing_window_simple;
        // with the flag and a full layout both paths share notification_remind_window_new.
        boolean isSimpleLayout = false;
        int layout;
        if (!DeviceUtil.isMiui(mContext)
                && (Build.VERSION.SDK_INT >= 28 || !isAndroidqOverCompliance)) {
            layout = isAndroidqOverCompliance ? R.layout.notification_remind_window_new
                    : R.layout.notification_charging_improver;
        } else {
            isSimpleLayout = true;
            layout = R.layout.notification_charing_window_simple;
        }

        RemoteViews mBaseRemoteViews = new RemoteViews(
                mContext.getPackageName(), layout);

        mBaseRemoteViews.setOnClickPendingIntent(R.id.remind_notification_layout,
                null);

        initChargingView(mContext, mBaseRemoteViews, isSimpleLayout, isAndroidqOverCompliance);

        notify(mContext, notificationManager, mBaseRemoteViews, pendingIntent);

        // Sent after posting; initChargingView has already sent "popup_show" with from "charge".
        TrackEvent.sendSensitivityEvent(mContext,"batteryoptimize_use_show");
    }

    /**
     * Makes sure the channel exists, then posts under NOTIFICATION_REMINDER_ID. The RemoteViews
     * argument becomes the custom content view and the PendingIntent argument the full-screen
     * intent.
     */
    private void notify(Context mContext, NotificationManagerCompat notificationManager,
                        RemoteViews pendingIntent, PendingIntent pendingIntent2) {

        NotificationChannel channel = null;
        // Channels exist only from API 26 (O); older releases rely on the builder priority set
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not throw; the system keeps that
            // channel's stored sound, vibration and importance and updates fields such as name and
            // description. The flag-based sound settings therefore only take effect when the
            // channel is first created.
            channel = new NotificationChannel(CHANNEL_ID, NOTI_PUSH_CHANNEL,
                    NotificationManager.IMPORTANCE_HIGH);

            boolean isAndroidqOverCompliance = CleanToolUtils.isInstallVerOverCompliance(mContext);
            if (isAndroidqOverCompliance) {
                channel.setSound(null, null);
                channel.enableVibration(false);
            }
            channel.setDescription("Remind Push Notification");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // On API 26 and later the channel decides how the notification alerts, while PRIORITY_HIGH
        // covers older releases. A full-screen intent with highPriority true asks the system to
        // show it as heads-up or launch the intent.
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(mContext, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.app_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(pendingIntent2, true);
        boolean isAndroidqOverCompliance = CleanToolUtils.isInstallVerOverCompliance(mContext);
        // With the flag, the same RemoteViews serves as heads-up and collapsed view, and sound and
        // vibration are also cleared on the notification itself; without it only the collapsed
        // view is custom.
        if (isAndroidqOverCompliance) {
            builder.setCustomHeadsUpContentView(pendingIntent)
                    .setCustomContentView(pendingIntent)
                    .setVibrate(null)
                    .setSound(null);
        } else {
            builder.setCustomContentView(pendingIntent);
        }
        Notification notification = builder.build();

        if (notificationManager != null) {
            // Same ID as every earlier post, so this replaces any reminder still showing.
            notificationManager.notify(NOTIFICATION_REMINDER_ID, notification);
        }
    }

    /**
     * Fills the charging layout. The positive button opens the battery-saver stack tagged
     * "pop_from_charge", and in full layouts the negative button sends the dismiss broadcast. The
     * setting button opens a stack chosen by the flag. The flag branch runs after the default
     * labels, so its texts win.
     */
    private void initChargingView(Context mContext,
                                  RemoteViews mBaseRemoteViews, boolean isSimple,
                                  boolean isAndroidqOverCompliance) {

        // Request code 0 is shared with initView's positive button; PendingIntent identity ignores
        // extras, so FLAG_UPDATE_CURRENT makes the existing one carry this call's extras.
        Intent[] intents = buildIntent(mContext, 1, "battery_saver", "pop_from_charge");
        if (intents != null) {
            PendingIntent pendingIntent = PendingIntent.getActivities(mContext,
                    0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            mBaseRemoteViews.setOnClickPendingIntent(
                    R.id.btn_positive_action, pendingIntent);
        }

        if (!isSimple) {
            // Request code 1 with FLAG_CANCEL_CURRENT cancels the earlier dismiss PendingIntent
            // and creates a new one carrying notifyID 101.
            Intent intent3 = new Intent(mContext, NotificationCleanReceiver.class);
            intent3.putExtra("notifyID", NOTIFICATION_REMINDER_ID);
            PendingIntent cleanPendingIntent = PendingIntent.getBroadcast(mContext, 1, intent3,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            mBaseRemoteViews.setOnClickPendingIntent(
                    R.id.btn_negative_action, cleanPendingIntent);
            mBaseRemoteViews.setTextViewText(R.id.btn_positive_action,
                    mContext.getString(R.string.charging_improver));
            mBaseRemoteViews.setTextViewText(R.id.btn_negative_action,
                    mContext.getString(R.string.improve_later));
        }

        // Overwrites reminder_text and both button labels set above; the negative label becomes
        // R.string.close even when isSimple is true. The large image is set only on API 28 or
        // later with the full layout.
        if (isAndroidqOverCompliance) {
            mBaseRemoteViews.setTextViewText(R.id.reminder_text,
                    mContext.getString(R.string.reminder_text_charging_compliance));
            if (Build.VERSION.SDK_INT >= 28
                    && !isSimple) {
                mBaseRemoteViews.setImageViewResource(R.id.reminder_image,
                        R.mipmap.notification_bg_charge);
            }
            mBaseRemoteViews.setTextViewText(R.id.btn_negative_action,
                    mContext.getString(R.string.close));
            mBaseRemoteViews.setTextViewText(R.id.btn_positive_action,
                    mContext.getString(R.string.reminder_button_battery));
        } else {
            // Without the flag only the text and positive label change; the negative label from
            // the full-layout block stays.
            mBaseRemoteViews.setTextViewText(R.id.reminder_text,
                    mContext.getString(R.string.boost_charging_tip));
            mBaseRemoteViews.setTextViewText(R.id.btn_positive_action,
                    mContext.getString(R.string.improve));
        }

        // The default setting target uses the three-argument buildIntent with type 4, which adds
        // "notify_clean_from"="charge". "notice" matches none of its from values, so the click
        // event extra is empty. With the flag it is replaced by buildSettingIntent, where
        // "pop_from_charge" maps to "charge".
        Intent[] settingIntents = buildIntent(mContext, 4, "notice");

        if (isAndroidqOverCompliance) {
            settingIntents = buildSettingIntent(mContext, "pop_from_charge");
        }

        if (settingIntents != null) {
            // Request code 2 keeps this PendingIntent apart from the positive button's code 0;
            // both arrays end in a NotificationCleanActivity intent and could otherwise match the
            // same PendingIntent.
            PendingIntent settingPendingIntent = PendingIntent.getActivities(mContext,
                    2, settingIntents, PendingIntent.FLAG_UPDATE_CURRENT);
            mBaseRemoteViews.setOnClickPendingIntent(
                    R.id.btn_setting, settingPendingIntent);
        }

        sendAndroidQshow(mContext, "charge");
    }

    /**
     * Each case picks a text template (img), an optional value for it (txt), a button label, an
     * image, the positive-button stack and, with the flag, a setting-button stack. Most cases also
     * store that feature's cooldown time, and every listed case sends its show events. The shared
     * tail then writes what was chosen and skips empty values, so the layout's own content stays.
     */
    private void initView(Context mContext, int type, RemoteViews mBaseRemoteViews,
                          boolean isSimpleLayout,
                          boolean isAndroidqOverCompliance) {

        // txt 是填入文案 img 的参数
        String txt = "";
        // Null unless a case sets it; reminder_text is only written when img is non-empty, so
        // cases 3 and 5, which set only txt, keep the layout's own text.
        String img = null;
        // 0 means the image is left as laid out; the simple layout later replaces any value with
        // the app icon.
        int imgRes = 0;
        String btnText = "";
        Intent[] intents = null;

        // Non-null only in cases 0, 1, 2, 4 and 6 with the flag set, so only then is btn_setting
        // wired here.
        Intent[] settingIntents = null;
        switch (type) {
            case 3:
                btnText = mContext.getString(R.string.reminder_button_battery);
                txt = mContext.getString(R.string.reminder_text_battery_1);

                imgRes = R.drawable.boost_ic_exit_saver;

                // Cases 3 and 4 open the same battery-saver stack and share the battery cooldown
                // time and the "saver" show event.
                intents = buildIntent(mContext, 1, "battery_saver", "pop_from_saver");
                Preferences.setBatteryCDTime(mContext);
                sendAndroidQshow(mContext, "saver");
                TrackEvent.sendSensitivityEvent(mContext, "notice_saver_show");
                break;
            case 4:
                if (isAndroidqOverCompliance) {
                    img = mContext.getString(R.string.reminder_text_battery_compliance);
                    btnText = mContext.getString(R.string.reminder_button_boost_1);
                    settingIntents = buildSettingIntent(mContext, "pop_from_saver");
                    imgRes = R.mipmap.notification_bg_battery;
                } else {
                    img = mContext.getString(R.string.reminder_text_battery_2);
                    btnText = mContext.getString(R.string.reminder_button_battery);
                    imgRes = R.drawable.boost_ic_exit_saver;
                }

                // With or without the flag txt stays empty in case 4, so the chosen text is shown
                // as is.
                intents = buildIntent(mContext, 1, "battery_saver", "pop_from_saver");
                Preferences.setBatteryCDTime(mContext);
                sendAndroidQshow(mContext, "saver");
                TrackEvent.sendSensitivityEvent(mContext, "notice_saver_show");
                break;
            case 5:
                btnText = mContext.getString(R.string.reminder_button_clean);
                txt = mContext.getString(R.string.reminder_text_clean_1);

                imgRes = R.drawable.boost_ic_exit_clean;

                intents = buildIntent(mContext, 2, "pop_from_clean");
                Preferences.setCleanCDTime_1(mContext);
                sendAndroidQshow(mContext, "clean");
                TrackEvent.sendSensitivityEvent(mContext, "notice_cleanjunk_show");
                break;
            case 6:
                if (isAndroidqOverCompliance) {
                    img = mContext.getString(R.string.reminder_text_clean_compliance);
                    btnText = mContext.getString(R.string.reminder_button_clean);
                    settingIntents = buildSettingIntent(mContext, "pop_from_clean");
                    imgRes = R.mipmap.notification_bg_clean;
                } else {
                    // Days since the last clean, or since install when the stored clean time is 0.
                    // The install time is divided by 1000 and the clean time is not, so the first
                    // is read as milliseconds and the second as seconds. The difference in seconds
                    // is divided by Constants.ONEDAY and truncated.
                    int days;
                    if (Preferences.getCleanTime(mContext) == 0) {
                        days = (int) ((System.currentTimeMillis() / 1000 -
                                Preferences.getInstalledTime(mContext) / 1000) / Constants.ONEDAY);
                    } else {
                        days = (int) ((System.currentTimeMillis() / 1000 -
                                Preferences.getCleanTime(mContext)) / Constants.ONEDAY);
                    }

                    // A result of 0 or below is shown as 1. Exactly 1 uses the mine_clean_day_tip3
                    // suffix and any other count tip2, e.g. 5 becomes "5" followed by tip2; the
                    // result then fills reminder_text_clean_2.
                    if (days <= 0) {
                        days = 1;
                    }

                    if (days == 1) {
                        txt = days + mContext.getString(R.string.mine_clean_day_tip3);
                    } else {
                        txt = days + mContext.getString(R.string.mine_clean_day_tip2);
                    }
                    btnText = mContext.getString(R.string.reminder_button_clean);
                    img = mContext.getString(R.string.reminder_text_clean_2);

                    imgRes = R.drawable.boost_ic_exit_clean;
                }

                intents = buildIntent(mContext, 2, "pop_from_clean");
                Preferences.setCleanCDTime_2(mContext);
                sendAndroidQshow(mContext, "clean");
                TrackEvent.sendSensitivityEvent(mContext, "notice_cleanjunk_show");
                break;
            case 1:
                if (isAndroidqOverCompliance) {
                    img = mContext.getString(R.string.reminder_text_boost_compliance);
                    imgRes = R.mipmap.notification_bg_boost;
                    btnText = mContext.getString(R.string.finishpage_action_boost);
                    settingIntents = buildSettingIntent(mContext, "pop_from_boost");
                } else {
                    img = mContext.getString(R.string.boost_notify_tip);
                    btnText = mContext.getString(R.string.reminder_button_boost_1);

                    imgRes = R.drawable.boost_ic_exit_boost;
                }

                // Must be set before buildIntent below, which turns "pop_from_boost" into the
                // "boost_1d" click event when boostType is 1.
                boostType = 1;
                intents = buildIntent(mContext, 1, "phone_boost", "pop_from_boost");
                Preferences.setBoostCD2Time(mContext);
                sendAndroidQshow(mContext, "boost_1d");
                TrackEvent.sendSensitivityEvent(mContext, "notice_boost_show");
                break;
            case 2:
                if (isAndroidqOverCompliance) {
                    img = mContext.getString(R.string.reminder_text_boost_compliance);
                    btnText = mContext.getString(R.string.finishpage_action_boost);
                    imgRes = R.mipmap.notification_bg_boost;
                    settingIntents = buildSettingIntent(mContext, "pop_from_boost");
                } else {
                    // Values of 10 or more fill the finishpage_boost_des template, e.g. 45 becomes
                    // "45%" with digits in the default locale. Below 10 the zero text is shown and
                    // txt is nulled, so no formatting happens.
                    int percent = CleanToolUtils.memoryPercentNumber(mContext);
                    if (percent >= 10) {
                        try {
                            txt = String.format(Locale.getDefault(), "%d", percent) + "%";
                        } catch (Exception e) {
                            txt = percent + "%";
                        }
                        img = mContext.getString(R.string.finishpage_boost_des);
                    } else {
                        img = mContext.getString(R.string.boost_zero_des);
                        txt = null;
                    }
                    btnText = mContext.getString(R.string.reminder_button_boost_2);

                    imgRes = R.drawable.boost_ic_exit_boost;
                }

                // Read by buildIntent on the next line to pick "boost_3h"; case 2 stores the boost
                // cooldown with setBoostCDTime, while case 1 uses setBoostCD2Time.
                boostType = 2;
                intents = buildIntent(mContext, 1, "phone_boost", "pop_from_boost");
                Preferences.setBoostCDTime(mContext);

                sendAndroidQshow(mContext, "boost_3h");
                TrackEvent.sendSensitivityEvent(mContext, "notice_boost_show");
                break;
            case 0:
                // Read once for both branches; when isTemperatureValid rejects it, the branch
                // shows a text without a value and txt stays empty.
                float temp = CleanToolUtils.getCpuTemperature();
                if (isAndroidqOverCompliance) {
                    if (CleanToolUtils.isTemperatureValid(temp)) {
                        txt = Preferences.getCurrentCpuTemp(mContext, temp);
                        img = mContext.getString(R.string.reminder_text_cpu_compliance);
                    } else {
                        img = mContext.getString(R.string.reminder_text_cpu_zero_desc_compliance);
                    }
                    btnText = mContext.getString(R.string.reminder_button_battery);

                    imgRes = R.mipmap.notification_bg_cooldown;

                    settingIntents = buildSettingIntent(mContext, "pop_from_cpu");
                } else {
                    if (CleanToolUtils.isTemperatureValid(temp)) {
                        txt = Preferences.getCurrentCpuTemp(mContext, temp);
                        img = mContext.getString(R.string.finishpage_cpu_des);
                    } else {
                        img = mContext.getString(R.string.finishpage_cpu_zero_des);
                    }
                    btnText = mContext.getString(R.string.reminder_button_cpu);

                    imgRes = R.drawable.boost_ic_exit_cooler;
                }
                intents = buildIntent(mContext, 1, "cpu_cooler", "pop_from_cpu");
                Preferences.setCpuCDTime(mContext);
                sendAndroidQshow(mContext, "cpu");
                TrackEvent.sendSensitivityEvent(mContext, "notice_cpucooler_show");

                break;
            case 7:
                // Same day count and clamping as case 6, but measured from the stored security
                // time.
                int days;
                if (Preferences.getSecurityTime(mContext) == 0) {
                    days = (int) ((System.currentTimeMillis() / 1000 -
                            Preferences.getInstalledTime(mContext) / 1000) / Constants.ONEDAY);
                } else {
                    days = (int) ((System.currentTimeMillis() / 1000 -
                            Preferences.getSecurityTime(mContext)) / Constants.ONEDAY);
                }

                if (days <= 0) {
                    days = 1;
                }

                if (days == 1) {
                    txt = days + mContext.getString(R.string.mine_clean_day_tip3);
                } else {
                    txt = days + mContext.getString(R.string.mine_clean_day_tip2);
                }
                img = mContext.getString(R.string.finishpage_security_des);
                btnText = mContext.getString(R.string.reminder_button_security);

                imgRes = R.drawable.boost_ic_exit_security;

                intents = buildIntent(mContext, 3, "pop_from_security");
                Preferences.setSecurityCDTime(mContext);
                sendAndroidQshow(mContext, "security");
                TrackEvent.sendSensitivityEvent(mContext, "notice_security_show");
                break;
            case 8:
                // Unlike the other listed cases, case 8 stores no cooldown time.
                img = mContext.getString(R.string.uninstall_app_remind_app_txt);
                btnText = mContext.getString(R.string.reminder_button_clean);
                imgRes = R.drawable.boost_ic_exit_clean;
                intents = buildIntent(mContext, 2, "pop_from_uninstall");
                TrackEvent.sendSensitivityEvent(mContext, "notice_uninstall_show");
                sendAndroidQshow(mContext, "uninstall");
                break;
            // An unlisted type leaves every value empty, so nothing is written and no button gets
            // wired, yet pushRemindNotification still posts the notification.
            default:
                break;
        }

        String base_alert = mContext.getString(R.string.close);
        // Only the full layout's negative button is relabelled, and only with the flag.
        if (isAndroidqOverCompliance && !isSimpleLayout) {
            mBaseRemoteViews.setTextViewText(
                    R.id.btn_negative_action, base_alert);
        }

        if (!TextUtils.isEmpty(img)) {
            if (!TextUtils.isEmpty(txt)) {
                // img is a template here and txt fills its placeholder, e.g. case 2 at 45% memory
                // passes "45%"; without txt the template string is shown unchanged.
                String finalText = String.format(img, txt);
                mBaseRemoteViews.setTextViewText(R.id.reminder_text, finalText);
            } else {
                mBaseRemoteViews.setTextViewText(R.id.reminder_text, img);
            }
        }

        if (!TextUtils.isEmpty(btnText)) {
            mBaseRemoteViews.setTextViewText(R.id.btn_positive_action, btnText);
        }

        // Replaces whatever image the case picked.
        if (isSimpleLayout) {
            imgRes = R.mipmap.app_icon;
        }

        if (imgRes != 0) {
            mBaseRemoteViews.setImageViewResource(R.id.reminder_image, imgRes);
        }

        if (intents != null) {

            // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent with this
            // call's extras, so the button launches the stack of the latest reminder.
            PendingIntent pendingIntent = PendingIntent.getActivities(mContext,
                    0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            mBaseRemoteViews.setOnClickPendingIntent(
                    R.id.btn_positive_action, pendingIntent);
        }

        if (!isSimpleLayout) {
            // The dismiss broadcast carries notifyID 101, with the same request code 1 and
            // FLAG_CANCEL_CURRENT as in initChargingView.
            Intent intent3 = new Intent(mContext, NotificationCleanReceiver.class);
            intent3.putExtra("notifyID", NOTIFICATION_REMINDER_ID);
            PendingIntent cleanPendingIntent = PendingIntent.getBroadcast(mContext, 1, intent3,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            mBaseRemoteViews.setOnClickPendingIntent(
                    R.id.btn_negative_action, cleanPendingIntent);
        }

        if (settingIntents != null) {

            // Request code 3 with FLAG_CANCEL_CURRENT cancels and replaces the previous setting
            // PendingIntent; the code differs from the charging path's 2.
            PendingIntent settingPendingIntent = PendingIntent.getActivities(mContext,
                    3, settingIntents, PendingIntent.FLAG_CANCEL_CURRENT);
            mBaseRemoteViews.setOnClickPendingIntent(
                    R.id.btn_setting, settingPendingIntent);
        }
    }

    /**
     * send AndroidQ Notification 显示埋点
     */
    private void sendAndroidQshow(Context mContext, String from) {
        // The "from" parameter names the reminder, e.g. "boost_3h" for type 2 or "charge" for the
        // charging path.
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        TrackEvent.sendNewEvent(mContext, "popup_show", params);
    }

    /**
     * Writes only reminder_text and reminder_button for types 0, 2, 4, 6 and 7 and reads the flag
     * itself; other types change nothing. It stores no cooldown times and sends no events. In
     * cases 2, 6 and 7 it builds the finished sentence inline before the shared tail.
     */
    private void initTipDes(Context mContext, int type, RemoteViews mBaseRemoteViews) {
        String img = null;
        String txt = "";
        boolean isAndroidqOverCompliance = CleanToolUtils.isInstallVerOverCompliance(mContext);
        switch (type) {
            case 4:
                if (isAndroidqOverCompliance) {
                    img = mContext.getString(R.string.reminder_text_battery_compliance);
                    mBaseRemoteViews.setTextViewText(R.id.reminder_button,
                            mContext.getString(R.string.reminder_button_boost_1));
                }
                break;
            case 6:
                if (isAndroidqOverCompliance) {
                    img = mContext.getString(R.string.reminder_text_clean_compliance);
                    mBaseRemoteViews.setTextViewText(R.id.reminder_button,
                            mContext.getString(R.string.reminder_button_clean));
                } else {
                    int days;
                    if (Preferences.getCleanTime(mContext) == 0) {
                        days = (int) ((System.currentTimeMillis() / 1000 -
                                Preferences.getInstalledTime(mContext) / 1000) / Constants.ONEDAY);
                    } else {
                        days = (int) ((System.currentTimeMillis() / 1000 -
                                Preferences.getCleanTime(mContext)) / Constants.ONEDAY);
                    }

                    if (days <= 0) {
                        days = 1;
                    }

                    if (days == 1) {
                        img = days + mContext.getString(R.string.mine_clean_day_tip3);
                    } else {
                        img = days + mContext.getString(R.string.mine_clean_day_tip2);
                    }
                    // img ends as the finished sentence and txt stays empty, so the tail writes it
                    // as is.
                    img = String.format(mContext.getString(R.string.reminder_text_clean_2), img);
                }
                break;
            case 2:
                if (isAndroidqOverCompliance) {
                    img = mContext.getString(R.string.reminder_text_boost_compliance);
                    mBaseRemoteViews.setTextViewText(R.id.reminder_button,
                            mContext.getString(R.string.finishpage_action_boost));
                } else {
                    int percent = CleanToolUtils.memoryPercentNumber(mContext);
                    if (percent >= 10) {
                        try {
                            txt = String.format(Locale.getDefault(), "%d", percent) + "%";
                        } catch (Exception e) {
                            txt = percent + "%";
                        }
                        img = String.format(mContext.getString(R.string.finishpage_boost_des), txt);
                    } else {
                        img = mContext.getString(R.string.boost_zero_des);
                    }
                }
                break;
            case 7:
                int days;
                if (Preferences.getSecurityTime(mContext) == 0) {
                    days = (int) ((System.currentTimeMillis() / 1000 -
                            Preferences.getInstalledTime(mContext) / 1000) / Constants.ONEDAY);
                } else {
                    days = (int) ((System.currentTimeMillis() / 1000 -
                            Preferences.getSecurityTime(mContext)) / Constants.ONEDAY);
                }

                if (days <= 0) {
                    days = 1;
                }

                if (days == 1) {
                    txt = days + mContext.getString(R.string.mine_clean_day_tip3);
                } else {
                    txt = days + mContext.getString(R.string.mine_clean_day_tip2);
                }
                img = String.format(mContext.getString(R.string.finishpage_security_des), txt);
                break;
            case 0:
                float temp = CleanToolUtils.getCpuTemperature();
                if (isAndroidqOverCompliance) {
                    if (CleanToolUtils.isTemperatureValid(temp)) {
                        txt = Preferences.getCurrentCpuTemp(mContext, temp);
                        img = mContext.getString(R.string.reminder_text_cpu_compliance);
                        mBaseRemoteViews.setTextViewText(R.id.reminder_button,
                                mContext.getString(R.string.reminder_button_battery));
                    } else {
                        img = mContext.getString(R.string.reminder_text_cpu_zero_desc_compliance);
                    }
                } else {
                    if (CleanToolUtils.isTemperatureValid(temp)) {
                        txt = Preferences.getCurrentCpuTemp(mContext, temp);

                        img = mContext.getString(R.string.finishpage_cpu_des);
                    } else {
                        img = mContext.getString(R.string.finishpage_cpu_zero_des);
                    }
                }

                break;
        }

        // An empty img writes nothing, as in case 4 without the flag, where only the switch runs.
        if (!TextUtils.isEmpty(img)) {
            if (!TextUtils.isEmpty(txt)) {
                String finalTxt = String.format(img, txt);
                mBaseRemoteViews.setTextViewText(R.id.reminder_text, finalTxt);
            } else {
                mBaseRemoteViews.setTextViewText(R.id.reminder_text, img);
            }
        }
    }

    /**
     * 按钮点击的intent：NotifySplashActivity + NotificationCleanActivity
     */
    private Intent[] buildIntent(Context mContext, int type, String from, String comeFrom) {
        // Builds a two-activity stack for PendingIntent.getActivities: NotifySplashActivity first
        // and NotificationCleanActivity last, and the last one is shown on top. The first intent
        // needs FLAG_ACTIVITY_NEW_TASK because the stack starts outside any activity. The splash
        // screen gets type, FROM and come_from, and the clean activity gets the click event name
        // and notifyID.
        Intent intent = new Intent(mContext, NotifySplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("FROM", from);
        intent.setSourceBounds(new Rect());
        intent.putExtra("come_from", comeFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent2 = new Intent(mContext, NotificationCleanActivity.class);

        String event = "";
        // A switch on a String throws NullPointerException for null; callers pass literals.
        // Unlisted values leave the event empty.
        switch (comeFrom) {
            case "pop_from_charge":
                event = "charge";
                break;
            case "pop_from_clean":
                event = "clean";
                break;
            case "pop_from_boost":
                // After initView type 1 this gives "boost_1d" and after type 2 "boost_3h"; while
                // boostType is still 0 it gives "boost".
                if (boostType == 1) {
                    event = "boost_1d";
                } else if (boostType == 2) {
                    event = "boost_3h";
                } else {
                    event = "boost";
                }
                break;
            case "pop_from_cpu":
                event = "cpu";
                break;
            case "pop_from_saver":
                event = "saver";
                break;
            case "pop_from_uninstall":
                event = "uninstall";
                break;
            case "pop_from_security":
                event = "security";
                break;
            default:
                break;
        }
        intent2.putExtra("key_event_click", event);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("notifyID", NOTIFICATION_REMINDER_ID);
        return new Intent[]{intent, intent2};
    }

    /**
     * 按钮点击的intent：NotifySplashActivity + NotificationCleanActivity
     */
    private Intent[] buildIntent(Context mContext, int type, String from) {
        // Same stack as the four-argument version but without a "FROM" extra: from goes into
        // come_from and also picks the event, where "pop_from_boost" always yields "boost"
        // regardless of boostType.
        Intent intent = new Intent(mContext, NotifySplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("come_from", from);
        intent.setSourceBounds(new Rect());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent2 = new Intent(mContext, NotificationCleanActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String event = "";
        // Only type 4 tags the clean activity with "notify_clean_from"="charge";
        // initChargingView's default setting stack relies on this.
        if (type == 4) {
            intent2.putExtra("notify_clean_from", "charge");
        }
        if ("pop_from_boost".equals(from)) {
            event = "boost";
        } else if ("pop_from_clean".equals(from)) {
            event = "clean";
        } else if ("pop_from_saver".equals(from)) {
            event = "saver";
        } else if ("pop_from_uninstall".equals(from)) {
            event = "uninstall";
        } else if ("pop_from_security".equals(from)) {
            event = "security";
        } else if ("pop_from_cpu".equals(from)) {
            event = "cpu";
        } else if ("pop_from_charge".equals(from)) {
            event = "charge";
        }

        intent2.putExtra("key_event_click", event);
        intent2.putExtra("notifyID", NOTIFICATION_REMINDER_ID);
        return new Intent[]{intent, intent2};
    }

    /**
     * 设置按钮点击的intent
     */
    private Intent[] buildSettingIntent(Context mContext, String from) {
        // Stack for the setting button: the splash screen with type 7, then
        // NotificationCleanActivity tagged with the reminder it came from.
        Intent intent = new Intent(mContext, NotifySplashActivity.class);
        intent.putExtra("type", 7);
        intent.putExtra("come_from", from);
        intent.setSourceBounds(new Rect());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent2 = new Intent(mContext, NotificationCleanActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int type = -1;
        // Two-step mapping from come_from to an index and then to the "notify_clean_from" value,
        // e.g. "pop_from_cpu" → 2 → "cpu". A value without a case, such as "pop_from_security",
        // keeps -1 and yields an empty value; null throws NullPointerException.
        switch (from) {
            case "pop_from_boost":
                type = 0;
                break;
            case "pop_from_clean":
                type = 1;
                break;
            case "pop_from_cpu":
                type = 2;
                break;
            case "pop_from_saver":
                type = 3;
                break;
            case "pop_from_uninstall":
                type = 4;
                break;
            case "pop_from_charge":
                type = 5;
                break;
            default:
                break;
        }

        String value = "";
        switch (type) {
            case 0:
                value = "boost";
                break;
            case 1:
                value = "clean";
                break;
            case 2:
                value = "cpu";
                break;
            case 3:
                value = "saver";
                break;
            case 4:
                value = "uninstall";
                break;
            case 5:
                value = "charge";
                break;
            default:
                break;
        }
        intent2.putExtra("notify_clean_from", value);
        intent2.putExtra("notifyID", NOTIFICATION_REMINDER_ID);
        return new Intent[]{intent, intent2};
    }
}
