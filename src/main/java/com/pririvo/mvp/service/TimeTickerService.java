/*
 * Runs one pass of reminder checks each time the service is started, on the IntentService worker
 * thread. handleIntent returns at once if CleanToolUtils.shouldShowNotify says no, or if the
 * compliance flag is set and either the global notification switch or the home-display flag is
 * off. It then tries reminders in a fixed order (CPU temperature, memory use, a day without boost,
 * low battery, two days without clean, two days without security) and returns after the first one
 * whose switch, cooldown and last-use tests all pass, so at most one reminder goes out per pass.
 * If none fires, it records memory and storage events and asks NotificationUiService to update.
 */
package com.pririvo.mvp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pririvo.CleanApplication;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.reminder.NotificationRemindManager;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;
import com.pririvo.mvp.ui.notification.NotificationUiService;

public class TimeTickerService extends IntentService {

    private Context mContext;

    /**
     * Durations in seconds; handleIntent subtracts the stored cooldown and last-use times from
     * epoch seconds and compares the result with these, so those stored times are treated as
     * seconds too.
     */
    public static int ONE_DAY = 24 * 60 * 60;
    public static int ONE_HOUR = 60 * 60;
    public static int ONE_MIN = 60;
    public int EIGHT_HOUR = 8 * 60 * 60;
    public int SIX_HOUR = 6 * 60 * 60;
    public int THREE_HOUR = 3 * 60 * 60;

    /**
     * Thresholds: CPU temperature compared with getCpuTemperature, memory as a percent
     * (memoryPercent times 100), and the battery level at or below which the battery reminder can
     * fire.
     */
    private int MAX_CPU_TEMP = 40;
    private int MAX_MERMORY_VALUE = 70;
    private int MIN_BATTERY_VALUE = 32;

    public TimeTickerService() {
        // The name given to the superclass names the worker thread.
        super("TimeTickService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("xzq", "onHandleIntent: ");
        // Intents are handled one at a time on the worker thread; the intent's content is ignored,
        // so every start runs the same full check.
        handleIntent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any intent is handled; it is the service itself, so later startActivity calls
        // come from a non-activity context.
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the charge percent from BatteryManager's capacity property; handleIntent takes its
     * battery level from CleanApplication instead.
     */
    public int batteryValue() {
        BatteryManager mBatteryManager =
                (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private void handleIntent() {
        // Epoch seconds, matching the constants above; e.g. a CPU cooldown stored 4 hours earlier
        // gives 14400, which is at least THREE_HOUR (10800).
        long time = System.currentTimeMillis() / 1000;

        if (!CleanToolUtils.shouldShowNotify(mContext)) {
            return;
        }

        boolean notificationAllSwitch =
            Preferences.getBoolean(this, "notification_all_switch", true);
        boolean isDisplayHome =
            Preferences.getBoolean(mContext, "is_display_home", false);
        boolean isInstallVerOverCompliance =
            CleanToolUtils.isInstallVerOverCompliance(mContext);
        // Only under the compliance flag do the global switch and the home-display flag gate the
        // whole pass; without it both are ignored.
        if (isInstallVerOverCompliance) {
            if (!notificationAllSwitch) {
                return;
            }

            if (!isDisplayHome) {
                return;
            }
        }
        float currentTemperature = CleanToolUtils.getCpuTemperature();
        boolean validTemp = CleanToolUtils.isTemperatureValid(currentTemperature);
        // An invalid reading still counts as hot below, but the cooldown then stretches from three
        // hours to a full day.
        long mTimeLimit = validTemp ? THREE_HOUR : ONE_DAY;
        // CPU reminder is skipped entirely under compliance; it needs the CPU switch, a reading at
        // or above 40 or an invalid one, and the cooldown passed. Example: a valid 42 with the
        // cooldown set 11000 s ago passes, since 11000 >= 10800.
        if (!isInstallVerOverCompliance && Preferences.getCpuSwitch(mContext) && (currentTemperature >= MAX_CPU_TEMP || !validTemp)
                && time - Preferences.getCpuCDTime(mContext) >= mTimeLimit) {
            Log.d("Young", ":CpuTemp40 满足CPU CD Time >3 Hour");
            // Separate test that the CPU feature was not used in the last hour; if it fails,
            // control falls through to the memory check instead of returning.
            if (time - Preferences.getCpuTime(mContext) >= ONE_HOUR) {
                Log.d("Young", ": 距离上一次主动使用CPUTime > 1hour ");

                TrackEvent.sendSensitivityEvent(this, "notice_cpucooler");
                try {
                    // Above API 28 or under compliance the reminder is posted as a notification;
                    // otherwise RemindActivity is started from the service, which needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (Build.VERSION.SDK_INT > 28 || isInstallVerOverCompliance) {
                        NotificationRemindManager.getInstance().pushRemindNotification(mContext, 0);
                    } else {
                        Intent dialog = new Intent(mContext, RemindActivity.class);
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.putExtra("reminder_type", 0);
                        mContext.startActivity(dialog);

                        NotificationUiService.start(mContext, "update", "cpu", true);
                        TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(true));
                    }
                    // Bookkeeping shared by the reminder branches: last notify time, notification
                    // count and show count are updated only when nothing above threw.
                    Preferences.updateLastNotifyTime(mContext);
                    Preferences.setNotificationCounts(mContext);
                    CleanToolUtils.addNotifyShowCount(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(false));
                }
                // Returning makes this the only reminder of the pass and also skips the usage
                // events and the final NotificationUiService update.
                return;
            }
        }
        // memoryPercent is a fraction here (it is compared with 0.7f further down); e.g. 0.75
        // becomes 75, which meets MAX_MERMORY_VALUE.
        float v = CleanToolUtils.memoryPercent(this) * 100;
        if (Preferences.getBoostSwitch(mContext) && v >= MAX_MERMORY_VALUE && time - Preferences.getBoostCDTime(mContext) >= THREE_HOUR) {
            Log.d("Young", ":内存占用70 满足BOOST CD Time > 3 Hour");

            if (time - Preferences.getBoostTime(mContext) >= ONE_HOUR) {
                Log.d("Young", ": 距离上一次主动使用BOOST Time > 1hour ");

                try {
                    if (Build.VERSION.SDK_INT > 28 || isInstallVerOverCompliance) {
                        NotificationRemindManager.getInstance().pushRemindNotification(mContext, 2);
                    } else {
                        Intent dialog = new Intent(mContext, RemindActivity.class);
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.putExtra("reminder_type", 2);
                        mContext.startActivity(dialog);

                        NotificationUiService.start(mContext, "update", "boost", true);
                        TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(true));
                    }
                    Preferences.updateLastNotifyTime(mContext);
                    Preferences.setNotificationCounts(mContext);
                    CleanToolUtils.addNotifyShowCount(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(false));
                }
                return;
            }
        }

        // Second boost reminder has its own one-day cooldown (BoostCD2Time) and fires when boost
        // has not been used for a whole day, whatever the memory use.
        if (Preferences.getBoostSwitch(mContext) && time - Preferences.getBoostCD2Time(mContext) >= ONE_DAY) {
            Log.d("Young", "一天未使用加速CD Time 1 day: ");
            if (time - Preferences.getBoostTime(mContext) >= ONE_DAY) {
                Log.d("Young", "一天未使用加速: ");

                TrackEvent.sendSensitivityEvent(this, "notice_boost");
                try {
                    if (Build.VERSION.SDK_INT > 28 || isInstallVerOverCompliance) {
                        NotificationRemindManager.getInstance().pushRemindNotification(mContext, 1);
                    } else {
                        Intent dialog = new Intent(mContext, RemindActivity.class);
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.putExtra("reminder_type", 1);
                        mContext.startActivity(dialog);

                        NotificationUiService.start(mContext, "update", "boost", true);
                        TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(true));
                    }
                    Preferences.updateLastNotifyTime(mContext);
                    Preferences.setNotificationCounts(mContext);
                    CleanToolUtils.addNotifyShowCount(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(false));
                }
                return;
            }
        }

        // The battery reminder runs only without the compliance flag, which is why its
        // notification test checks the API level alone.
        if (!isInstallVerOverCompliance) {
            int batteryLevel = CleanApplication.getInstance().getBatteryLevel();
            Log.d("Young", "当前电池量: " + batteryLevel);
            // Example: level 30 with the battery cooldown set 4 hours earlier passes both tests,
            // 30 <= 32 and 14400 >= 10800.
            if (Preferences.getBatterySwitch(mContext) && batteryLevel <= MIN_BATTERY_VALUE && time - Preferences.getBatteryCDTime(mContext) >= THREE_HOUR) {
                Log.d("Young", ":电量低于32 满足BOOST CD Time > 3 Hour");
                if (time - Preferences.getBatteryTime(mContext) >= ONE_HOUR) {
                    TrackEvent.sendSensitivityEvent(this, "notice_saver");
                    Log.d("Young", ": 距离上一次主动使用电量降温 Time > 1hour ");
                    try {
                        if (Build.VERSION.SDK_INT > 28) {
                            NotificationRemindManager.getInstance().pushRemindNotification(mContext, 4);
                        } else {
                            Intent dialog = new Intent(mContext, RemindActivity.class);
                            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.putExtra("reminder_type", 4);
                            mContext.startActivity(dialog);

                            NotificationUiService.start(mContext, "update", "battery", true);
                            TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(true));
                        }
                        Preferences.updateLastNotifyTime(mContext);
                        Preferences.setNotificationCounts(mContext);
                        CleanToolUtils.addNotifyShowCount(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(false));
                    }
                    return;
                }
            }
        }

        // Reverses the order used above: first two days (172800 s) since the last clean, then a
        // three-hour cooldown.
        if (Preferences.getCleanSwitch(mContext) && time - Preferences.getCleanTime(mContext) >= ONE_DAY * 2) {
            Log.d("Young", ": 2 Day 未使用清理 ");
            if (time - Preferences.getCleanCDTime_2(mContext) >= THREE_HOUR) {
                Log.d("Young", ": 3 Hour 未使用清理 ");

                TrackEvent.sendSensitivityEvent(this, "notice_cleanjunk");
                try {
                    if (Build.VERSION.SDK_INT > 28) {
                        NotificationRemindManager.getInstance().pushRemindNotification(mContext, 6);
                    } else {
                        Intent dialog = new Intent(mContext, RemindActivity.class);
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.putExtra("reminder_type", 6);
                        mContext.startActivity(dialog);

                        NotificationUiService.start(mContext, "update", "junk", true);
                    }
                    // Unlike the earlier branches, the show event here is sent on both the
                    // notification and the activity path.
                    TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(true));
                    Preferences.updateLastNotifyTime(mContext);
                    Preferences.setNotificationCounts(mContext);
                    CleanToolUtils.addNotifyShowCount(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(false));
                }
                return;
            }
        }

        // Security reminder, skipped under compliance: two days since last use, then a three-hour
        // cooldown.
        if (!isInstallVerOverCompliance && Preferences.getSecuritySwitch(mContext) && time - Preferences.getSecurityTime(mContext) >= ONE_DAY * 2) {
            Log.d("Young", ":2 Day 未使用杀毒 ");
            if (time - Preferences.getSecurityCDTime(mContext) >= THREE_HOUR) {
                TrackEvent.sendSensitivityEvent(this, "notice_security");
                Log.d("Young", ":  距离上一次主动杀毒Time  > 3hour ");

                try {
                    if (Build.VERSION.SDK_INT > 28 || isInstallVerOverCompliance) {
                        NotificationRemindManager.getInstance().pushRemindNotification(mContext, 7);
                    } else {
                        Intent dialog = new Intent(mContext, RemindActivity.class);
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.putExtra("reminder_type", 7);
                        mContext.startActivity(dialog);

                        // This activity path starts no NotificationUiService update.
                        TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(true));
                    }
                    Preferences.updateLastNotifyTime(mContext);
                    Preferences.setNotificationCounts(mContext);
                    CleanToolUtils.addNotifyShowCount(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendSensitivityEvent(this, "notice_show", "show", String.valueOf(false));
                }
                return;
            }
        }

        // Reached only when no reminder was shown; from here the pass only records events.
        float percent = CleanToolUtils.memoryPercent(this);
        Log.d("hjb", "onStartCommand: " + percent);

        if (percent >= 0.7f) {
            // Counts passes per day with memory at or above 70%: a new day stores the time in
            // milliseconds, unlike the second-based times above, and resets the count to 1;
            // otherwise the count is incremented, and the event is sent when it reaches exactly 3,
            // so at most once per day.
            boolean isNewDay = CleanToolUtils.isNewDay(Preferences.getLastMemoryOver80Time(mContext));

            if (isNewDay) {
                Preferences.setLastMemoryOver80Time(mContext, System.currentTimeMillis());
                Preferences.setMemoryOver80TimesOneday(mContext, 1);
            } else {
                int memoryOver80TimesOneday = Preferences.getMemoryOver80TimesOneday(mContext);
                Preferences.setMemoryOver80TimesOneday(mContext, ++memoryOver80TimesOneday);
                if (memoryOver80TimesOneday == 3) {
                    TrackEvent.sendSensitivityEvent(this, "memory_3oneday");
                }
            }
        }

        float storagePercent = StorageQueryUtil.queryPercentWithStorageManager(mContext);

        Log.d("hjb", "storagePercent" + storagePercent);
        // Sent at most once: a persisted flag, set right after sending and never cleared in this
        // service, blocks later passes.
        if (!Preferences.getIsSendStorageLowEvent(mContext) && storagePercent < 0.30f) {
            TrackEvent.sendSensitivityEvent(this, "storage_30");

            Preferences.setIsSendStorageLowEvent(mContext, true);
        }
        long freeSize = CleanToolUtils.totalMemory(this);
        Log.d("hjb", "totalMemory: " + freeSize);
        if (!Preferences.getIsSendMemoryLow4GEvent(mContext) && freeSize < 0) {
            TrackEvent.sendSensitivityEvent(this, "memory_low");
            Preferences.setIsSendMemoryLow4GEvent(mContext, true);
        }

        // Refreshes NotificationUiService with the update action after the event checks.
        NotificationUiService.start(this, "update");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Resources resolved through this service come from the context returned by
        // AppLanguageUtils.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns null.
        return null;
    }
}
