/*
 * Builds and refreshes a custom ongoing-tools notification from a started Android service, and
 * routes other service intents through it. Static helpers create intents that carry a command
 * string, and onStartCommand dispatches on that string. showNotification posts a bare layout with
 * click handlers only, while updateNotification also fills in live data: CPU temperature, memory
 * percentage, battery alert and hint dots. Both post under NOTIFICATION_ID and only act when
 * foreground mode applies or the user toggle is on. onCreate first shows the bare layout, then
 * re-sends itself a KEY_FOREGROUND intent, which onStartCommand answers with a data refresh.
 */
package com.pririvo.mvp.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.Utilities;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.CircleProgressbar;
import com.braronor.lib.notification.EzNotification;
import com.braronor.lib.notification.EzNotificationChannel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class NotificationUiService extends Service {

    private static final String TAG = "NotificationS";
    private static final String BLUE_REQUEST_ACTION = "com.request.blue";

    private static final String CHANNEL_ID = "notification_tools";
    private static final String CHANNEL_NAME = "Notification Tools";
    private static final String CHANNEL_DESC = "Notification Tools";
    public static final int NOTIFICATION_ID = 9528;
    private static final String KEY_FOREGROUND = "key_foreground";

    public static final String COMMAND_SHOW = "show";
    public static final String COMMAND_UPDATE = "update";
    public static final String COMMAND_DELIVER = "deliver";
    private static final String KEY_COMMAND = "COMMAND";
    public static final String UPDATE_ICON = "update_icon";
    public static final String UPDATE_ICON_SHOW = "update_icon_show";
    private boolean updateIconIsRedShow;

    private String updateExtra;


    /**
     * Kept as a Context alias of the service itself so helpers that expect a Context can be called
     * from instance methods.
     */
    Context mContext = this;
    private boolean isRegisterListener = false;


    /**
     * In-memory copy of the preference that records whether the one-time temperature event was
     * already sent; fillData refreshes it on each fill.
     */
    private boolean hasSendCpuTempEvent;

    /**
     * Every start request funnels through here, so a refused start only logs instead of throwing
     * into the caller.
     */
    private static void startServiceCompat(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e("error:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * In foreground mode, when this service is not yet running, the target intent is wrapped as a
     * COMMAND_DELIVER extra and sent to this service, which starts it from onStartCommand after
     * coming up. In every other case the target is started directly. A null target is ignored.
     */
    public static void deliverService(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (keepForeground(context)) {
            if (!CleanToolUtils.isServiceRunning(context, NotificationUiService.class.getName())) {
                Intent serviceIntent = new Intent(context, NotificationUiService.class);
                serviceIntent.putExtra(KEY_COMMAND, COMMAND_DELIVER);
                serviceIntent.putExtra("extra_target_intent", intent);
                startServiceCompat(context, serviceIntent);
            } else {
                startServiceCompat(context, intent);
            }
        } else {
            startServiceCompat(context, intent);
        }
    }

    /**
     * The service reads the command in onStartCommand; a null command makes onStartCommand return
     * without refreshing.
     */
    public static void start(Context context, String command) {
        Intent intent = new Intent(context, NotificationUiService.class);
        intent.putExtra(KEY_COMMAND, command);
        startServiceCompat(context, intent);
    }

    /**
     * Used for COMMAND_UPDATE refreshes: updateExtra and the red-dot flag are stored in fields
     * before the notification is rebuilt, so fillData sees the new flag.
     */
    public static void start(Context context, String command, String updateExtra, boolean updateIconIsRedShow) {
        Intent intent = new Intent(context, NotificationUiService.class);
        intent.putExtra(KEY_COMMAND, command);
        intent.putExtra(UPDATE_ICON, updateExtra);
        intent.putExtra(UPDATE_ICON_SHOW, updateIconIsRedShow);
        startServiceCompat(context, intent);
    }


    public static void stop(Context context) {
        Intent intent = new Intent(context, NotificationUiService.class);
        context.stopService(intent);
    }

    /**
     * Returns true only when the foreground start request is accepted; on API 26 and later that
     * requires keepForeground to be true. Without foreground mode it falls back to a plain
     * COMMAND_UPDATE start and reports false, so onCreate does not show a second time.
     */
    private static boolean startForegroundService(Context context) {
        if (keepForeground(context)) {
            Intent intent = new Intent(context, NotificationUiService.class);
            intent.putExtra(KEY_FOREGROUND, true);
            try {
                // The KEY_FOREGROUND extra makes onStartCommand skip command parsing and go
                // straight to updateNotification.
                context.startForegroundService(intent);
            } catch (Throwable ignored) {
                return false;
            }
            return true;
        } else {
            start(context, COMMAND_UPDATE);
            return false;
        }
    }

    /**
     * Requires both the app's target version and the Utilities.ATLEAST_O flag to be at Oreo or
     * above; if either is lower, the notification depends on the user toggle instead.
     */
    public static boolean keepForeground(Context context) {
        boolean isUpO = Utilities.getTargetVersionCode(context) >= Build.VERSION_CODES.O;
        return isUpO && Utilities.ATLEAST_O;
    }

    /**
     * Start-only service: binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first post uses the bare layout, so the notification exists before any data is
        // gathered. This also registers the channel that later updates rely on.
        showNotification();
        // On a successful foreground start request the bare layout is posted again. The full data
        // arrives when onStartCommand handles the KEY_FOREGROUND intent.
        if (startForegroundService(mContext)) showNotification();

    }

    @Override
    public void onDestroy() {
        isRegisterListener = false;

        super.onDestroy();
    }

    /**
     * The active-day event is checked on every start, before dispatch. A null intent or a
     * KEY_FOREGROUND intent goes straight to a full refresh. An intent with no command returns
     * early without any refresh. Unknown commands also refresh.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int start = super.onStartCommand(intent, flags, startId);
        sendActiveEvent(mContext);
        if (intent != null && !intent.getBooleanExtra(KEY_FOREGROUND, false)) {
            if (intent.getStringExtra(KEY_COMMAND) == null) {
                return start;
            }
            switch (intent.getStringExtra(KEY_COMMAND)) {
                case COMMAND_UPDATE:
                    updateExtra = intent.getStringExtra(UPDATE_ICON);
                    updateIconIsRedShow = intent.getBooleanExtra(UPDATE_ICON_SHOW, false);
                    updateNotification();
                    break;
                case COMMAND_SHOW:
                    showNotification();
                    break;
                case COMMAND_DELIVER:
                    // The wrapped intent built by deliverService is started here from inside the
                    // running service; a missing extra is skipped.
                    Intent deliverIntent = intent.getParcelableExtra("extra_target_intent");
                    if (deliverIntent != null) startServiceCompat(mContext, deliverIntent);
                    break;
                default:
                    updateNotification();
                    break;
            }
        } else {
            updateNotification();
        }
        return start;
    }

    /**
     * Builds the layout with data. It does not register the channel, so it relies on
     * showNotification having done so earlier, as onCreate does.
     */
    private void updateNotification() {
        if (keepForeground(mContext) || Preferences.getNotificationToggle(mContext)) {
            show(createViews(true));
        }
    }

    /**
     * Sends at most one "service_alive" event per day, judged from the stored timestamp, and
     * updates that timestamp before sending. The day count is the millisecond gap to the
     * first-install zero time divided by 86,400,000 and truncated, e.g. a gap of 3.5 days gives 3.
     */
    private void sendActiveEvent(Context context) {
        if (CleanToolUtils.isNewDay(Preferences.getSendActiveUsedAppTodayTime(context))) {
            Preferences.setSendActiveUsedAppTodayTime(context, System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<>(4);
            map.put("day_to_firstopen", String.valueOf((int) ((System.currentTimeMillis() - CleanToolUtils.getAppFirstInstallZeroTime(context)) / (1000L * 60L * 60L * 24L))));
            TrackEvent.sendSensitivityEvent(context, "service_alive", map);
        }
    }

    private void showNotification() {
        if (keepForeground(mContext) || Preferences.getNotificationToggle(mContext)) {
            registerChannel();
            show(createViews(false));
        }
    }

    private void hideNotification() {
        EzNotification.cancel(mContext, NOTIFICATION_ID);
    }


    /**
     * With defaultShow false only the click handlers are attached, giving the bare layout used by
     * showNotification; with true, fillData also writes current readings.
     */
    private RemoteViews createViews(boolean defaultShow) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_tools);

        addEvents(remoteViews);
        if (!defaultShow) {
            return remoteViews;
        }
        fillData(remoteViews);
        return remoteViews;
    }

    private void fillData(RemoteViews remoteViews) {

        // The flashlight icon is a fixed drawable; no torch state is read.
        fillFlashlightState(remoteViews);

        float cpuTemp = CleanToolUtils.getCpuTemperature();
        // A threshold of 40 picks the warning colour, e.g. 45.0 is drawn in notify_warn_color and
        // 38.5 in the normal colour.
        if (cpuTemp >= 40) {
            remoteViews.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_warn_color));
        } else {
            remoteViews.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_normal_color));
        }

        boolean tempRreal = CleanToolUtils.isTemperatureValid(cpuTemp);
        // Reads the stored flag into the field. Only when it is false is the flag set in memory
        // and in preferences and the "cooler_temperature_get" event sent. The reading goes into
        // the event only if isTemperatureValid accepts it.
        if (!(hasSendCpuTempEvent = Preferences.hasSendCpuTempEvent(mContext))) {
            hasSendCpuTempEvent = true;
            Preferences.setSendCpuTempEvent(mContext);
            HashMap<String, String> map = new HashMap<>();
            map.put("valid", String.valueOf(tempRreal));
            if (tempRreal) {
                map.put("temp", String.valueOf(cpuTemp));
            }
            TrackEvent.sendNewEvent(mContext, "cooler_temperature_get", map);
        }
        // A valid reading shows the temperature text and hides the CPU icon; an invalid one does
        // the reverse, so exactly one of the two is visible.
        remoteViews.setViewVisibility(R.id.tv_cpu_temp, tempRreal ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.iv_cpu, tempRreal ? View.GONE : View.VISIBLE);
        // Labels are set on each fill from resources, which come from the language-wrapped context
        // set up in attachBaseContext.
        remoteViews.setTextViewText(R.id.tv_notify_boost, getResources().getString(R.string.boost));
        remoteViews.setTextViewText(R.id.tv_notify_cpu_cooler, getResources().getString(R.string.cpu));
        remoteViews.setTextViewText(R.id.tv_notify_clean, getResources().getString(R.string.notifiction_clean));
        remoteViews.setTextViewText(R.id.tv_notify_battery, getResources().getString(R.string.battery));
        remoteViews.setTextViewText(R.id.tv_notify_flashlight, getResources().getString(R.string.flashlight));
        remoteViews.setTextViewText(R.id.tv_notify_securityy, getResources().getString(R.string.security));


        // The two branches are mirror images: either battery and CPU actions show and security is
        // hidden, or only security shows in their place.
        if (CleanToolUtils.isInstallVerOverCompliance(mContext)) {
            remoteViews.setViewVisibility(R.id.ll_action_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_action_cpu, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_action_security, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.ll_action_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_action_cpu, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_action_security, View.GONE);
        }

        // The displayed text comes from Preferences, given the raw reading, rather than from
        // formatting cpuTemp here.
        String text = Preferences.getCurrentCpuTemp(this, cpuTemp);
        remoteViews.setTextViewText(R.id.tv_cpu_temp, text);

        // Both hint dots follow the flag from the last COMMAND_UPDATE. The battery check below
        // runs afterwards and overwrites batter_hint, so in the final view only clean_hint follows
        // this flag.
        if (updateIconIsRedShow) {
            remoteViews.setViewVisibility(R.id.clean_hint, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.batter_hint, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.clean_hint, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.batter_hint, View.INVISIBLE);
        }

        // The stored battery time is in seconds, since it is compared against currentTimeMillis
        // divided by 1000. The alert is allowed when nothing is stored (zero) or more than
        // Constants.SIXHOURS seconds have passed. For example, with nothing stored and the battery
        // at 25, the alert icon and hint show.
        long batteryTime = Preferences.getBatteryTime(this);
        boolean show = !(batteryTime != 0 && System.currentTimeMillis() / 1000 - batteryTime <= Constants.SIXHOURS);
        if (show && CleanToolUtils.getBattery(this) < 30) {
            remoteViews.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_alert);
            remoteViews.setViewVisibility(R.id.batter_hint, View.VISIBLE);
        } else {
            remoteViews.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_no_alert);
            remoteViews.setViewVisibility(R.id.batter_hint, View.INVISIBLE);
        }

        // The memory gauge is drawn on a view inflated off-screen and converted to a bitmap,
        // because RemoteViews cannot host the custom progress view directly.
        View view = LayoutInflater.from(this).inflate(R.layout.notify_progressbar, null, false);
        CircleProgressbar progressBar = null;
        // A failed lookup leaves progressBar null. Every later progress-bar call is guarded, so
        // only the text view is styled in that case.
        try {
            progressBar = view.findViewById(R.id.notify_progress_bar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv = view.findViewById(R.id.notify_progress_tv);

        CircleProgressbar finalProgressBar = progressBar;

        int memomryPrecent = CleanToolUtils.memoryPercentNumber(this);
        if (finalProgressBar != null) {
            finalProgressBar.setMaxNum(100);
        }
        String precent = null;
        try {
            // Formats the whole-number percentage, with String.valueOf as a fallback if formatting
            // throws.
            precent = new DecimalFormat("0").format(memomryPrecent);
        } catch (Exception e) {
            precent = String.valueOf(memomryPrecent);
        }
        // The percent sign goes before the number for right-to-left locales, e.g. "%72", and after
        // it otherwise, e.g. "72%".
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            tv.setText("%" + precent);
        } else {
            tv.setText(precent + "%");
        }
        if (finalProgressBar != null) {
            finalProgressBar.setTextView(tv);
            finalProgressBar.setProgressNum(memomryPrecent, 0);
        }
        // At 70 or above the gauge and text use warning colours, e.g. 72 is drawn in the warning
        // palette and 45 in the normal one.
        if (memomryPrecent >= 70) {
            if (finalProgressBar != null) {
                finalProgressBar.setProgressColor(getResources().getColor(R.color.notify_warn_color));
                finalProgressBar.setBgColor(getResources().getColor(R.color.notify_bg_warn_color));
            }
            tv.setTextColor(getResources().getColor(R.color.notify_warn_color));
        } else {
            if (finalProgressBar != null) {
                finalProgressBar.setProgressColor(getResources().getColor(R.color.notify_normal_color));
                finalProgressBar.setBgColor(getResources().getColor(R.color.notify_bg_normal_color));
            }
            tv.setTextColor(getResources().getColor(R.color.notify_normal_color));
        }

        // Below 10 percent the bitmap is not rendered, and iv_boost keeps whatever the layout
        // defines.
        if (memomryPrecent >= 10) {
            Bitmap boostBitmap = CleanToolUtils.convertViewToBitmap(view);
            if (boostBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_boost, boostBitmap);
            }
        }
    }

    private void fillBg(RemoteViews remoteViews) {
        // Applies the background through a reflective setInt call, since RemoteViews only exposes
        // view methods this way.
        remoteViews.setInt(R.id.root, "setBackgroundColor", ContextCompat.getColor(mContext, R.color.black_75));
    }

    private void fillFlashlightState(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.iv_flashlight, R.drawable.ic_noti_flashight);
    }

    /**
     * Every post uses the same channel and NOTIFICATION_ID, with the given layout as the custom
     * content view.
     */
    private void show(RemoteViews remoteViews) {
        EzNotification ezNotification = new EzNotification.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .autoCancel(true)
                .setChannelId(CHANNEL_ID)
                .setPriority(Notification.PRIORITY_MAX)
                .setCustomContentView(remoteViews)
                .build();
        ezNotification.show(NOTIFICATION_ID);
    }

    /**
     * Vibration, lights and sound are all switched off at default importance. The channel must
     * exist before show posts on it, which is why showNotification calls this first.
     */
    private void registerChannel() {
        EzNotificationChannel channel = new EzNotificationChannel.Builder()
                .setId(CHANNEL_ID)
                .enableVibration(false)
                .enableLights(false)
                .setName(CHANNEL_NAME)
                .setSound(null, null)
                .setImportance(EzNotificationChannel.IMPORTANCE_DEFAULT)
                .setDescription(CHANNEL_DESC)
                .build();
        channel.registerToSystem(mContext);
    }

    /**
     * Each block wires one action button to NotifySplashActivity, with its own type, COMMAND and
     * come_from extras. Each block uses a different request code, so FLAG_UPDATE_CURRENT updates
     * its own PendingIntent instead of overwriting another button's. When
     * CleanApplication.isStartActivitylive is false, the same intent is wrapped in a one-element
     * getActivities call instead of getActivity.
     */
    private void addEvents(RemoteViews remoteViews) {

        {
            Intent boostIntent = new Intent(mContext, NotifySplashActivity.class);
            boostIntent.putExtra("type", 1);
            boostIntent.putExtra("FROM", "phone_boost");
            boostIntent.putExtra("COMMAND", 5);

            // A zero count and the branches on elapsed time since the last boost (seconds,
            // compared with 600) all put needscan as true.
            if (Preferences.getBoostCounts(mContext) == 0) {
                boostIntent.putExtra("needscan", true);
            } else {
                long boosttime = Preferences.getBoostTime(mContext);
                long nowtime = System.currentTimeMillis() / 1000;
                if (nowtime - boosttime > 10 * 60) {
                    boostIntent.putExtra("needscan", true);
                } else {
                    boostIntent.putExtra("needscan", true);
                }
            }
            boostIntent.putExtra("come_from", "from_notification_booster");
            if (CleanApplication.isStartActivitylive) {
                // Request code 5 matches the boost COMMAND value.
                PendingIntent boostPendingIntent = PendingIntent.getActivity(mContext, 5, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_boost, boostPendingIntent);
            } else {
                Intent intents[] = new Intent[1];
                intents[0] = boostIntent;
                PendingIntent boostPendingIntent = PendingIntent.getActivities(mContext, 5, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_boost, boostPendingIntent);
            }
        }

        {

            // CPU action uses request code and COMMAND 11; it is hidden when the compliance check
            // in fillData shows security instead.
            Intent cpuIntent = new Intent(mContext, NotifySplashActivity.class);
            cpuIntent.putExtra("type", 1);
            cpuIntent.putExtra("COMMAND", 11);

            if (Preferences.getCpuCounts(mContext) == 0) {
                cpuIntent.putExtra("needscan", true);
            } else {
                long cputime = Preferences.getCpuTime(mContext);
                long nowtime = System.currentTimeMillis() / 1000;
                if (nowtime - cputime > 10 * 60) {
                    cpuIntent.putExtra("needscan", true);
                } else {
                    cpuIntent.putExtra("needscan", true);
                }
            }
            cpuIntent.putExtra("come_from", "from_notification_cpu");
            cpuIntent.putExtra("FROM", "cpu_cooler");
            if (CleanApplication.isStartActivitylive) {
                PendingIntent cpuPendingIntent = PendingIntent.getActivity(mContext, 11, cpuIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_cpu, cpuPendingIntent);
            } else {
                Intent intents[] = new Intent[1];
                intents[0] = cpuIntent;
                PendingIntent cpuPendingIntent = PendingIntent.getActivities(mContext, 11, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_cpu, cpuPendingIntent);
            }
        }
        {
            //  点击跳到 security的界面
            Intent securityIntent = new Intent(mContext, NotifySplashActivity.class);
            // Security uses type 3 and request code 14, and is only visible when
            // isInstallVerOverCompliance is true.
            securityIntent.putExtra("type", 3);
            securityIntent.putExtra("COMMAND", 14);

            if (Preferences.getSecurityCounts(mContext) == 0) {
                securityIntent.putExtra("needscan", true);
            } else {
                long cputime = Preferences.getSecurityCDTime(mContext);
                long nowtime = System.currentTimeMillis() / 1000;
                if (nowtime - cputime > 10 * 60) {
                    securityIntent.putExtra("needscan", true);
                } else {
                    securityIntent.putExtra("needscan", true);
                }
            }
            securityIntent.putExtra("come_from", "from_notification_security");
            // The timestamp is captured when the layout is built, not when the button is tapped,
            // because the extras are fixed inside the PendingIntent.
            securityIntent.putExtra("come_start_time", System.currentTimeMillis());

            if (CleanApplication.isStartActivitylive) {
                PendingIntent securityPendingIntent = PendingIntent.getActivity(mContext, 14, securityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_security, securityPendingIntent);
            } else {
                Intent intents[] = new Intent[1];
                intents[0] = securityIntent;
                PendingIntent securityPendingIntent = PendingIntent.getActivities(mContext, 14, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_security, securityPendingIntent);
            }
        }
        {
            // Clean action uses type 2 and request code 12.
            Intent cleanIntent = new Intent(mContext, NotifySplashActivity.class);
            cleanIntent.putExtra("type", 2);
            cleanIntent.putExtra("COMMAND", 12);

            if (Preferences.getCleanCounts(mContext) == 0) {
                cleanIntent.putExtra("needscan", true);
            } else {
                long cleantime = Preferences.getCleanTime(mContext);
                long nowtime = System.currentTimeMillis() / 1000;
                if (nowtime - cleantime > 10 * 60) {
                    cleanIntent.putExtra("needscan", true);
                } else {
                    cleanIntent.putExtra("needscan", true);
                }
            }
            cleanIntent.putExtra("come_from", "from_notification_clean");
            if (CleanApplication.isStartActivitylive) {
                PendingIntent cleanPendingIntent = PendingIntent.getActivity(mContext, 12, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_clean, cleanPendingIntent);
            } else {
                Intent intents[] = new Intent[1];
                intents[0] = cleanIntent;
                PendingIntent cleanPendingIntent = PendingIntent.getActivities(mContext, 12, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_clean, cleanPendingIntent);
            }
        }
        {
            // Flashlight is the only action without a needscan extra and without the
            // isStartActivitylive branch. It always uses getActivity with FLAG_ACTIVITY_NEW_TASK
            // and request code 2.
            Intent flashIntent = new Intent(mContext, NotifySplashActivity.class);
            flashIntent.putExtra("type", 8);
            flashIntent.putExtra("COMMAND", 2);
            flashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            flashIntent.putExtra("come_from", "noticebar");

            PendingIntent flashPendingIntent = PendingIntent.getActivity(mContext, 2, flashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.ll_action_flashlight, flashPendingIntent);
        }
        {
            // Battery action carries no COMMAND extra and uses request code 10. Its stored time is
            // also what fillData uses to suppress the low-battery alert.
            Intent batteryIntent = new Intent(mContext, NotifySplashActivity.class);
            batteryIntent.putExtra("type", 1);
            batteryIntent.putExtra("FROM", "battery_saver");
            if (Preferences.getBatteryCounts(mContext) == 0) {
                batteryIntent.putExtra("needscan", true);
            } else {
                long batterytime = Preferences.getBatteryTime(mContext);
                long nowtime = System.currentTimeMillis() / 1000;
                if (nowtime - batterytime > 10 * 60) {
                    batteryIntent.putExtra("needscan", true);
                } else {
                    batteryIntent.putExtra("needscan", true);
                }
            }
            batteryIntent.putExtra("come_from", "from_notification_saver");
            if (CleanApplication.isStartActivitylive) {
                PendingIntent batteryPendingIntent = PendingIntent.getActivity(mContext, 10, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_battery, batteryPendingIntent);
            } else {
                Intent intents[] = new Intent[1];
                intents[0] = batteryIntent;
                PendingIntent batteryPendingIntent = PendingIntent.getActivities(mContext, 10, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.ll_action_battery, batteryPendingIntent);
            }
        }
    }

    /**
     * Wraps the base context through AppLanguageUtils, so resources read by this service,
     * including the notification labels, use the app's chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }
}
