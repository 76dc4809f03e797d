/*
 * Stores the app's flags, timestamps, counters and a few strings as static read/write pairs over
 * Android SharedPreferences, and keeps no state of its own in memory. Most methods use the file
 * named by SP_NAME. The getSharedPreferences helper and the start-button accessors use
 * SP_SETTING_NAME, so a key written through one file is never seen through the other. Most writers
 * call apply(), which updates the shared in-memory map at once, so a read right after a write
 * already sees the new value. Some setters increment a counter, a few of them send TrackEvent
 * milestones, and the notification counter resets by calendar day.
 */
package com.pririvo.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static, and each call reopens its file through the passed Context. Android hands
 * back the same SharedPreferences instance for the same file name within a process, so a call made
 * through an Activity and one made through getApplicationContext() work on the same data.
 */
public class Preferences {
    /**
     * Backing file for every accessor except getSharedPreferences(Context), its callers, and
     * getStartBtnVisible/setStartBtnVisible.
     */
    private static final String SP_NAME = "oneboost";
    /**
     * Second file. A key stored here is independent of the same key string stored under SP_NAME.
     */
    private static final String SP_SETTING_NAME = "oneboost_sp";

    /**
     * The public key constants can also be passed to the generic putBoolean/getBoolean helpers
     * near the end, which read and write the SP_NAME file.
     */
    public static final String APPLICATION_FIRST_ACTIVE = "active_first";
    public static final String IS_GUIDE_SECURITY_ACTIVE = "active_guide_security";

    /**
     * ACTIVE_DAY_TIME holds milliseconds written by setInstalledTime. ACTIVE_DAY_CODE holds an int
     * that reads as 1 until updateDayCode writes it.
     */
    public static final String ACTIVE_DAY_TIME = "active_day_time";
    public static final String ACTIVE_DAY_CODE = "active_day_code";

    public static final String ANALYSIS_SWITCH = "analysis_switch";
    public static final String BATTERY_FIRSTNOTIFICATION_SWITCH = "battery_firstNotification_switch";//是否显示电池剩余时间常驻通知
    public static final String BATTERY_SWITCH = "battery_switch";
    public static final String BOOST_FIRSTNOTIFICATION_SWITCH = "boost_firstNotification_switch";//显示boost常驻的"按钮"
    /**
     * Holds the same key string as BOOST_FIRSTNOTIFICATION_SWITCH. getStartBtnVisible reads it
     * from the SP_SETTING_NAME file, while the boost notification accessors read it from SP_NAME,
     * so the two values are stored apart and writing one leaves the other unchanged.
     */
    public static final String STARTPAGE_STARTBTN_VISIBLE = BOOST_FIRSTNOTIFICATION_SWITCH;
    public static final String START_CLICK_INVALID = "start_click_invalid";

    public static final String BOOST_SWITCH = "boost_switch";
    public static final String CHARGING_IMPROVER_GUIDE_SWITCH = "charging_improver_guide_switch";
    public static final String CHARGING_IMPROVER_SWITCH = "charging_improver_switch";
    public static final String CHARGING_IMPROVER_VISIBLE_SWITCH = "charging_improver_visible_switch";
    public static final String CLEAN_SWITCH = "clean_switch";
    /**
     * CLEAN_SIZE is a running total: setCleanSize adds to it instead of replacing it.
     */
    public static final String CLEAN_SIZE = "clean_size";
    public static final String CPU_SWITCH = "cpu_switch";
    public static final String SECURITY_SWITCH = "security_switch";
    public static final String NOTIFICATION_TOGGLE = "notification_toggle";
    public static final String SEND_FCM_TOPIC = "send_fcm_topic";

    /**
     * Stored as ints. Until a setter writes them, the getters return 480 for the start value and
     * 1320 for the end value.
     */
    private static final String START_ALARM_TIME = "start_time";
    private static final String END_ALARM_TIME = "end_time";

    /**
     * Lifetime counters. Each one grows by one per call to its matching set...Counts method, and
     * each sends a TrackEvent at fixed milestones.
     */
    private static final String CLEAN_COUNTS = "clean_counts";
    private static final String CPU_COUNTS = "cpu_counts";
    private static final String BATTERY_COUNTS = "battery_counts";
    private static final String BOOST_COUNTS = "boost_counts";
    private static final String SECURITY_COUNTS = "security_counts";

    /**
     * These counters grow the same way but send no events.
     */
    private static final String APP_EXIT_COUNTS = "exit_counts";
    private static final String FINISH_COUNTS = "finish_counts";

    private static final String UNINSTALL_CD_TIME = "uninstall_cd_time";

    /**
     * The two clean cooldown stamps hold whole seconds since the epoch, taken as
     * currentTimeMillis()/1000. A value of 0 means the stamp was never set.
     */
    private static final String CLEAN_CD_TIME_1 = "clean_cd_time_1";
    private static final String CLEAN_CD_TIME_2 = "clean_cd_time_2";
    /**
     * LAST_CLEAN_TIME is stored exactly as the caller passes it, while CLEAN_TIME is stamped in
     * seconds by setCleanTime. Nothing here converts one into the other.
     */
    private static final String LAST_CLEAN_TIME = "last_clean_time";
    private static final String CLEAN_TIME = "clean_time";
    private static final String CLEAN_TIMES_ONEDAY = "clean_times_oneday";

    /**
     * Both values are stored as the caller passes them and read back as 0 when unset.
     */
    private static final String COMING_ALARM_TIME = "coming_time";
    private static final String COMING_SYSTEM_TIME = "system_time";
    /**
     * The install-age flags read true until a setter writes false.
     */
    private static final String INSTALL_20M = "install_20m";
    private static final String INSTALL_24H = "install_24h";
    private static final String INSTALL_3D = "install_3d";
    private static final String INSTALL_7D = "install_7d";
    private static final String IS_SHOW_CLEAN_ICON_TIPS = "is_show_clean_icon_tips";
    private static final String IS_SHOW_BOOST_ICON_TIPS = "is_show_boost_icon_tips";

    private static final String KEY_USE_NOTIFY_TOOL = "key_use_notify_tool";
    private static final String KEY_FIRST_ONE_KEY_BOOST_GUIDE = "key_first_one_key_boost_guide";
    //记录存储空间不足是否触发过push事件
    private static final String IS_SEND_STORAGE_LOW_EVENT = "is_send_storage_low_event";
    //记录预计触发过【4G手机内存不足】push事件
    private static final String IS_SEND_MEMORY_LOW_4G_EVENT = "is_send_memory_low_4g_event";
    /**
     * Only the two deprecated methods readIsWaitingSetDefaultResult and
     * saveIsWaitingSetDefaultResult read or write this key.
     */
    @Deprecated
    private static final String KEY_WAIT_SET_DEFAULT_RESULT = "wait_set_default_result";
    /**
     * Read with a default of -1, so -1 means "never stored" and stays distinct from an epoch value
     * of 0.
     */
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";

    private static final String DAY_APP_SEND_USED = "day_app_send_used";
    /**
     * The last-time values and the *_TIMES_ONEDAY counters are stored exactly as callers pass
     * them. This class does no daily reset for them, unlike the notification counter at the end.
     */
    private static final String LAST_BOOST_TIME = "last_boost_time";
    private static final String LAST_MEMORY_OVER_80_TIME = "last_memory_over_80_time";
    /**
     * BOOST_TIME, CPU_TIME, BATTERY_TIME, SECURITY_TIME and the matching _CD_ keys are stamped in
     * whole seconds by their setters.
     */
    private static final String BOOST_TIME = "boost_time";
    private static final String CPU_TIME = "cpu_time";
    private static final String MEMORY_OVER_80_TIMES_ONEDAY = "memory_over_80_times_oneday";
    private static final String BOOST_TIMES_ONEDAY = "boost_times_oneday";
    private static final String BOOST_CD_TIME = "boost_cd_time";
    private static final String BOOST_CD_2_TIME = "boost_cd_2_time";
    private static final String BATTERY_TIME = "battery_time";
    private static final String BATTERY_CD_TIME = "battery_cd_time";
    private static final String SECURITY_TIME = "security_time";
    private static final String SECURITY_CD_TIME = "security_cd_time";
    //最近一次检查push的时间
    private static final String LAST_CHECK_PUSH_TIME = "last_check_push_time";
    private static final String CPU_CD_TIME = "cpu_cd_time";

    /**
     * Both buyer flags live in the SP_SETTING_NAME file, reached through
     * getSharedPreferences(Context).
     */
    private static final String BUYER_RESULT_1TIME = "buyer_result_1time";
    private static final String BUYER_TODO_1CLICK = "buyer_todo_1click";

    /**
     * The cooldown is stamped in seconds. The count is overwritten with the caller's value rather
     * than incremented here.
     */
    private static final String GUIDE_CHAIGING_IMPROVER_CD_TIME = "guide_charging_improver_cd_time";
    private static final String GUIDE_CHAIGING_IMPROVER_COUNT = "guide_charging_improver_count";
    private static final String KEY_SHOULD_SHOW_GUIDE_RATING = "KEY_SHOULD_SHOW_GUIDE_RATING";//当移除封面帮助5星好评用户时，该key置为false
    private static final String KEY_SHOULD_SHOW_NPS_RATING = "KEY_SHOULD_SHOW_NPS_RATING";//当满足NPS用户时，该key置为false，不再弹出NPS评分窗口
    private static final String KEY_GUIDE_RATING_LAST_SHOW_TIME = "KEY_GUIDE_RATING_LAST_SHOW_TIME";    //guide rating窗口最后一次展示的时间戳

    /**
     * Returns false until the deprecated save method stores true.
     */
    @Deprecated
    public static boolean readIsWaitingSetDefaultResult(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_WAIT_SET_DEFAULT_RESULT, false);
    }

    /**
     * Writes whatever the caller passes, so this flag can be cleared as well as set.
     */
    @Deprecated
    public static void saveIsWaitingSetDefaultResult(Context context, boolean isWaiting) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_WAIT_SET_DEFAULT_RESULT, isWaiting).apply();
    }

    /**
     * Opens the SP_SETTING_NAME file. Its callers are the buyer flags, the CPU-temperature event
     * flag and the first-show-permission flag.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_SETTING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads true until saveUseNotifyTool(false) is called.
     */
    public static boolean readUseNotifyTool(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_USE_NOTIFY_TOOL, true);
    }

    /**
     * Uses commit(), which writes to disk on the calling thread and returns success, unlike the
     * apply() used almost everywhere else. The returned boolean is ignored here.
     */
    public static void saveUseNotifyTool(Context context, boolean isUse) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_USE_NOTIFY_TOOL, isUse).commit();
    }

    /**
     * Returns 0 when no time has been stored. The unit is whatever setSendActiveUsedAppTodayTime
     * was given.
     */
    public static long getSendActiveUsedAppTodayTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(DAY_APP_SEND_USED, 0);
    }

    public static void setSendActiveUsedAppTodayTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(DAY_APP_SEND_USED, time).apply();
    }

    /**
     * Reads the key from SP_SETTING_NAME and returns true until setStartBtnVisible(false) is
     * called.
     */
    public static boolean getStartBtnVisible(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTING_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(STARTPAGE_STARTBTN_VISIBLE, true);
    }

    public static void setStartBtnVisible(Context context, boolean value) {
        context.getSharedPreferences(SP_SETTING_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(STARTPAGE_STARTBTN_VISIBLE, value).apply();
    }

    /**
     * One-way flag: false until saveIsShowedFirstOneKeyBoostGuide is called.
     */
    @Deprecated
    public static boolean readIsShowedFirstOneKeyBoostGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_FIRST_ONE_KEY_BOOST_GUIDE, false);
    }

    /**
     * Always writes true, and no method in this class writes it back to false.
     */
    @Deprecated
    public static void saveIsShowedFirstOneKeyBoostGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_FIRST_ONE_KEY_BOOST_GUIDE, true).apply();
    }

    /**
     * Reads true, meaning the guide rating is still wanted, until saveShouldShowGuideRating(false)
     * is called.
     */
    public static boolean readShouldShowGuideRating(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_SHOULD_SHOW_GUIDE_RATING, true);
    }

    public static void saveShouldShowGuideRating(Context context, boolean should) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_SHOULD_SHOW_GUIDE_RATING, should).apply();
    }

    /**
     * Returns 0 when the dialog was never recorded as shown. The unit is whatever the caller
     * saved.
     */
    public static long readGuideRatingLastShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(KEY_GUIDE_RATING_LAST_SHOW_TIME, 0);
    }

    public static void saveGuideRatingLastShowTime(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(KEY_GUIDE_RATING_LAST_SHOW_TIME, value).apply();
    }

    /**
     * Overwrites the stored code. getDayCode falls back to 1 when nothing was written.
     */
    public static void updateDayCode(Context context, int code) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(ACTIVE_DAY_CODE, code).apply();
    }

    public static int getDayCode(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(ACTIVE_DAY_CODE, 1);
    }

    /**
     * Milliseconds since the epoch as written by setInstalledTime, or 0 if it was never called.
     */
    public static long getInstalledTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(ACTIVE_DAY_TIME, 0);
    }

    /**
     * Each call overwrites the stamp with the current time in milliseconds, so calling it again
     * moves the recorded install time forward.
     */
    public static void setInstalledTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(ACTIVE_DAY_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Each install-age setter writes only its own key, and each getter reads true until its setter
     * writes false.
     */
    public static void set20MInstallSwitch(Context context, boolean enable) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_20M, enable).apply();
    }

    public static boolean get20MInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_20M, true);
    }

    public static void set24HInstallSwitch(Context context, boolean enable) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_24H, enable).apply();
    }

    public static boolean get24HInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_24H, true);
    }

    public static void set3DInstallSwitch(Context context, boolean enable) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_3D, enable).apply();
    }

    public static boolean get3DInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_3D, true);
    }

    public static void set7DInstallSwitch(Context context, boolean enable) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_7D, enable).apply();
    }

    public static boolean get7DInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_7D, true);
    }

    /**
     * One-way first-activation flag: it reads true until setFirstActive stores false.
     */
    public static boolean IsFirstActive(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(Preferences.APPLICATION_FIRST_ACTIVE, true);
    }

    public static void setFirstActive(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(APPLICATION_FIRST_ACTIVE, false).apply();
    }

    /**
     * Returns -1 when the key is absent.
     */
    public static long readFirstOpenTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(KEY_FIRST_OPEN_TIME, -1);
    }

    /**
     * Returns the accumulated total, or 0 if nothing has been added yet.
     */
    public static long getCleanSize(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CLEAN_SIZE, 0);
    }

    /**
     * Adds to the stored total instead of replacing it. For example, a stored 300 and size 200
     * become 500, and a negative size lowers the total.
     */
    public static void setCleanSize(Context context, long size) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putLong(CLEAN_SIZE, getCleanSize(context) + size).apply();
    }

    /**
     * Both coming-time getters return 0 when unset and return whatever value their setter stored.
     */
    public static long getComingSystemTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(COMING_SYSTEM_TIME, 0);
    }

    public static long getComingAlarmTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(COMING_ALARM_TIME, 0);
    }

    public static void setComingAlarmTime(Context context, long alarmTime) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putLong(COMING_ALARM_TIME, alarmTime).apply();
    }

    public static void setComingSystemTime(Context context, long alarmTime) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putLong(COMING_SYSTEM_TIME, alarmTime).apply();
    }

    /**
     * Returns 480 until setStartAlarmTime stores a value.
     */
    public static int getStartAlarmTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(START_ALARM_TIME, 480);
    }

    /**
     * Returns 1320 until setEndAlarmTime stores a value.
     */
    public static int getEndAlarmTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(END_ALARM_TIME, 1320);
    }

    /**
     * One-way flag: false until setSecurityGuideActive stores true.
     */
    public static boolean getSecurityGuideActive(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(Preferences.IS_GUIDE_SECURITY_ACTIVE, false);
    }

    public static void setSecurityGuideActive(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_GUIDE_SECURITY_ACTIVE, true).apply();
    }

    /**
     * The key string is written inline, so the getter and setter must keep the same literal.
     */
    public static boolean getAppLockGuideActive(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("is_applock_guide_active", false);
    }

    public static void setAppLockGuideActive(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("is_applock_guide_active", true).apply();
    }

    /**
     * Increments by one. apply() updates the in-memory map at once, so two calls in a row go from
     * 0 to 1 and then from 1 to 2.
     */
    public static void setExitCounts(Context context) {
        int counts = getExitCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(APP_EXIT_COUNTS, counts).apply();
    }

    public static int getExitCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(APP_EXIT_COUNTS, 0);
    }

    /**
     * Overwrites the value that getStartAlarmTime reads, replacing its 480 default.
     */
    public static void setStartAlarmTime(Context context, int startTime) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(START_ALARM_TIME, startTime).apply();
    }

    /**
     * Overwrites the value that getEndAlarmTime reads, replacing its 1320 default.
     */
    public static void setEndAlarmTime(Context context, int endTime) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(END_ALARM_TIME, endTime).apply();
    }

    /*
     *Clean
     */
    public static void setCleanTime(Context context) {
        // Integer division drops the milliseconds, so 1700000123456 ms is stored as 1700000123 s.
        // Compare this value against seconds, not against currentTimeMillis().
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(CLEAN_TIME, System.currentTimeMillis() / 1000).apply();
    }

    /**
     * Returns a boxed Long built from getLong, so it is never null. 0 means the time was never
     * stamped.
     */
    public static Long getCleanTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CLEAN_TIME, 0);
    }

    /**
     * First clean cooldown stamp, in whole seconds.
     */
    public static void setCleanCDTime_1(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong((CLEAN_CD_TIME_1), System.currentTimeMillis() / 1000).apply();
    }

    public static Long getCleanCDTime_1(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong((CLEAN_CD_TIME_1), 0);
    }

    /**
     * Stored as the caller passes it, unlike the clean cooldown stamps, which this class computes
     * itself.
     */
    public static long getUninstallCdTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong((UNINSTALL_CD_TIME), 0);
    }

    public static void updateUninstallCdTime(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong((UNINSTALL_CD_TIME), time).apply();
    }

    /**
     * The feature switches from here to getNotificationToggle all read true until their setter
     * writes false.
     */
    public static boolean getCleanSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CLEAN_SWITCH, true);
    }

    public static void setCleanSwitch(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CLEAN_SWITCH, b).apply();
    }

    public static boolean getCpuSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CPU_SWITCH, true);
    }

    public static void setCpuSwitch(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CPU_SWITCH, b).apply();
    }

    public static boolean getBoostSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(BOOST_SWITCH, true);
    }

    public static void setBoostSwitch(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(BOOST_SWITCH, b).apply();
    }

    public static boolean getBatterySwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(BATTERY_SWITCH, true);
    }

    public static void setBatterySwitch(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(BATTERY_SWITCH, b).apply();
    }

    public static boolean getSecuritySwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SECURITY_SWITCH, true);
    }

    public static void setSecuritySwitch(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SECURITY_SWITCH, b).apply();
    }

    public static boolean getAnalysisSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(Preferences.ANALYSIS_SWITCH, true);
    }

    public static void setAnalysisSwitch(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(ANALYSIS_SWITCH, b).apply();
    }

    public static boolean getNotificationToggle(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(NOTIFICATION_TOGGLE, b).apply();
    }

    /**
     * The key is an inline literal, and unlike the other toggles it defaults to false.
     */
    public static boolean getDeepOptimizeToggle(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("DeepOptimizeToggle", false);
    }

    public static void setDeepOptimizeToggle(Context context, boolean b) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("DeepOptimizeToggle", b).apply();
    }

    /**
     * Second clean cooldown stamp. It is a separate key from CLEAN_CD_TIME_1, so setting one
     * leaves the other unchanged.
     */
    public static void setCleanCDTime_2(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong((CLEAN_CD_TIME_2), System.currentTimeMillis() / 1000).apply();
    }

    public static Long getCleanCDTime_2(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong((CLEAN_CD_TIME_2), 0);
    }

    /*
     *Cpu
     */
    public static void setCpuTime(Context context) {
        // CPU stamp in whole seconds.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(CPU_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static Long getCpuTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CPU_TIME, 0);
    }

    /**
     * CPU cooldown stamp in whole seconds. Its getter returns 0 until this is called.
     */
    public static void setCpuCDTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(CPU_CD_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static Long getCpuCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CPU_CD_TIME, 0);
    }

    /*
     *Boost
     */
    public static void setBoostTime(Context context) {
        // Boost stamp in whole seconds.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(BOOST_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static Long getBoostTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BOOST_TIME, 0);
    }

    /**
     * The two boost cooldowns use separate keys. setBoostCDTime and setBoostCD2Time each touch
     * only their own key.
     */
    public static void setBoostCDTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(BOOST_CD_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static void setBoostCD2Time(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(BOOST_CD_2_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static Long getBoostCD2Time(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BOOST_CD_2_TIME, 0);
    }

    public static Long getBoostCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BOOST_CD_TIME, 0);
    }

    /*
     *Battery
     */
    public static void setBatteryTime(Context context) {
        // Battery stamp in whole seconds.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(BATTERY_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static Long getBatteryTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BATTERY_TIME, 0);
    }

    public static void setBatteryCDTime(Context context) {
        // Same seconds stamp as the other cooldowns, computed into a local variable first.
        long l = System.currentTimeMillis() / 1000;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(BATTERY_CD_TIME, l).apply();
    }

    public static Long getBatteryCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BATTERY_CD_TIME, 0);
    }

    /*
     *Security
     */
    public static void setSecurityTime(Context context) {
        // Security stamp in whole seconds.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(SECURITY_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static Long getSecurityTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(SECURITY_TIME, 0);
    }

    /**
     * Security cooldown stamp in whole seconds. getSecurityCDTime returns 0 until this runs.
     */
    public static void setSecurityCDTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(SECURITY_CD_TIME, System.currentTimeMillis() / 1000).apply();
    }

    public static Long getSecurityCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(SECURITY_CD_TIME, 0);
    }


    /*
     *CharingImproverGuide
     */

    public static void setChargingImproverGuideCDTime(Context context) {
        // Guide cooldown stamp in whole seconds.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(GUIDE_CHAIGING_IMPROVER_CD_TIME, System.currentTimeMillis() / 1000)
                .apply();
    }

    public static Long getChargingImproverGuideCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(GUIDE_CHAIGING_IMPROVER_CD_TIME, 0);
    }

    /**
     * Replaces the count with the caller's value. Callers that want an increment must read
     * getChargingImproverGuideCount first.
     */
    public static void setChargingImproverGuideCount(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(GUIDE_CHAIGING_IMPROVER_COUNT, count)
                .apply();
    }

    public static int getChargingImproverGuideCount(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(GUIDE_CHAIGING_IMPROVER_COUNT, 0);
    }

    /**
     * Writes the same key that getChargImproveShouldShow reads, which defaults to true.
     */
    public static void setChargeImproveGuideShouldShow(Context context, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(CHARGING_IMPROVER_GUIDE_SWITCH, value).apply();
    }

    public static boolean getChargImproveShouldShow(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(CHARGING_IMPROVER_GUIDE_SWITCH, true);
    }

    public static void setChargingImproverSwitch(Context context, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(CHARGING_IMPROVER_SWITCH, value).apply();
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean getChargingImproverSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(CHARGING_IMPROVER_SWITCH, true);
    }

    public static void setBatteryFirstNotificationSwitch(Context context, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BATTERY_FIRSTNOTIFICATION_SWITCH, value).apply();
    }

    /**
     * Both first-notification switches default to true.
     */
    public static boolean getBatteryFirstNotificationSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(BATTERY_FIRSTNOTIFICATION_SWITCH, true);
    }

    public static void setBoostFirstNotificationSwitch(Context context, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BOOST_FIRSTNOTIFICATION_SWITCH, value).apply();
    }

    public static boolean getBoostFirstNotificationSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(BOOST_FIRSTNOTIFICATION_SWITCH, true);
    }

    //充电黑屏显示开关
    public static void setChargingImproverVisableSwitch(Context context, boolean value) {
        // Defaults to false, unlike the other charging improver switches.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(CHARGING_IMPROVER_VISIBLE_SWITCH, value).apply();
    }

    public static boolean getChargingImproverVisableSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(CHARGING_IMPROVER_VISIBLE_SWITCH, false);
    }

    /*
     * Clean counts
     */
    public static void setCleanCounts(Context context) {
        // Increments the count, then reports milestones. The write comes before the event, so the
        // new count is stored even if sending fails.
        int counts = getCleanCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(CLEAN_COUNTS, counts).apply();
        // An event fires only when the new count equals exactly 5, 10, 15, 20, 30, 40 or 50. The
        // steps go by 5 up to 20 and then by 10, so a count of 25 or anything past 50 sends
        // nothing.
        if (counts == 5) {
            TrackEvent.sendEvent(context, "clean_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "clean_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "clean_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "clean_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "clean_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "clean_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "clean_times_50");
        }
    }

    public static void setFinishCounts(Context context) {
        // Plain increment with no milestone events.
        int counts = Preferences.getFinishCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(FINISH_COUNTS, counts).apply();

    }

    public static int getFinishCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(FINISH_COUNTS, 0);
    }

    public static int getCleanCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CLEAN_COUNTS, 0);
    }

    /**
     * Same increment-then-milestone pattern as setCleanCounts, with cpu_times_ event names.
     */
    public static void setCpuCounts(Context context) {
        int counts = getCpuCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(CPU_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "cpu_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "cpu_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "cpu_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "cpu_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "cpu_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "cpu_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "cpu_times_50");
        }
    }

    public static int getCpuCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CPU_COUNTS, 0);
    }

    /**
     * Same pattern as setCleanCounts, with battery_times_ event names.
     */
    public static void setBatteryCounts(Context context) {
        int counts = getBatteryCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(BATTERY_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "battery_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "battery_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "battery_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "battery_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "battery_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "battery_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "battery_times_50");
        }
    }

    public static int getBatteryCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(BATTERY_COUNTS, 0);
    }

    /**
     * Same pattern as setCleanCounts, with boost_times_ event names.
     */
    public static void setBoostCounts(Context context) {
        int counts = getBoostCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(BOOST_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "boost_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "boost_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "boost_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "boost_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "boost_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "boost_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "boost_times_50");
        }
    }

    public static int getBoostCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(BOOST_COUNTS, 0);
    }

    /**
     * Same pattern, but the events are named antivirus_times_ even though the counter key is
     * SECURITY_COUNTS.
     */
    public static void setSecurityCounts(Context context) {
        int counts = getSecurityCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SECURITY_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "antivirus_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "antivirus_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "antivirus_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "antivirus_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "antivirus_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "antivirus_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "antivirus_times_50");
        }
    }

    public static int getSecurityCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SECURITY_COUNTS, 0);
    }

    /**
     * 下面为 push 参数
     */
    public static long getLastCleanTime(Context context) {
        // The push parameters below are stored as given and read back as 0 when unset.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(
                LAST_CLEAN_TIME, 0);
    }

    public static void setLastCleanTime(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(LAST_CLEAN_TIME, time).apply();
    }

    /**
     * Per-day counter. Nothing here resets it when the day changes; callers must write 0 through
     * setCleanTimesOneday themselves.
     */
    public static int getCleanTimesOneday(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(CLEAN_TIMES_ONEDAY, 0);
    }

    public static void setCleanTimesOneday(Context context, int times) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(CLEAN_TIMES_ONEDAY, times).apply();
    }

    public static long getLastBoostTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(
                LAST_BOOST_TIME, 0);
    }

    public static void setLastBoostTime(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(LAST_BOOST_TIME, time).apply();
    }


    public static int getBoostTimesOneday(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(BOOST_TIMES_ONEDAY, 0);
    }

    public static void setBoostTimesOneday(Context context, int times) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(BOOST_TIMES_ONEDAY, times).apply();
    }

    public static long getLastMemoryOver80Time(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(
                LAST_MEMORY_OVER_80_TIME, 0);
    }

    public static void setLastMemoryOver80Time(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(LAST_MEMORY_OVER_80_TIME, time).apply();
    }


    public static int getMemoryOver80TimesOneday(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(MEMORY_OVER_80_TIMES_ONEDAY, 0);
    }

    public static void setMemoryOver80TimesOneday(Context context, int times) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(MEMORY_OVER_80_TIMES_ONEDAY, times).apply();
    }

    /**
     * Milliseconds written by updateLastCheckoutTime, or 0 if it was never called.
     */
    public static long getLastCheckPushTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(LAST_CHECK_PUSH_TIME, 0);
    }

    /**
     * Stamps milliseconds, not the seconds used by the feature cooldown stamps.
     */
    public static void updateLastCheckoutTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(LAST_CHECK_PUSH_TIME, System.currentTimeMillis()).apply();
    }


    /**
     * The icon-tip flags can be set to either value and read false until written.
     */
    public static void updateShowCleanIconTips(Context context, boolean isShow) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(IS_SHOW_CLEAN_ICON_TIPS, isShow).apply();
    }

    public static boolean getShowCleanIconTips(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(IS_SHOW_CLEAN_ICON_TIPS, false);
    }

    public static void updateShowBoostIconTips(Context context, boolean isShow) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(IS_SHOW_BOOST_ICON_TIPS, isShow).apply();
    }

    public static boolean getShowBoostIconTips(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(IS_SHOW_BOOST_ICON_TIPS, false);
    }

    /**
     * Takes a boxed Boolean that putBoolean unboxes, so passing null throws NullPointerException.
     */
    public static void setIsSendStorageLowEvent(Context context, Boolean isSend) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_SEND_STORAGE_LOW_EVENT, isSend).apply();
    }

    /**
     * Boxes the primitive result, so the return value is never null.
     */
    public static Boolean getIsSendStorageLowEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(IS_SEND_STORAGE_LOW_EVENT, false);
    }

    public static void setIsSendMemoryLow4GEvent(Context context, Boolean isSend) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_SEND_MEMORY_LOW_4G_EVENT, isSend).apply();
    }

    public static Boolean getIsSendMemoryLow4GEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(IS_SEND_MEMORY_LOW_4G_EVENT, false);
    }

    /**
     * The active-day flags use inline literal keys and read false until written.
     */
    public static void setHasSend2ActiveEvent(final Context context, boolean isSend) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("send2activeday", isSend).apply();
    }

    public static boolean isSend2ActiveEvent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean("send2activeday", false);
    }

    public static void setHasSend8ActiveEvent(Context ctx, boolean hasSend) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("send8activeday", hasSend).apply();
    }

    public static boolean isSend8ActiveEvent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean("send8activeday", false);
    }

    public static void setHasSend31ActiveEvent(Context context, boolean isSend) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("send31activeday", isSend).apply();
    }

    public static boolean isSend31ActiveEvent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean("send31activeday", false);
    }

    /**
     * Stores the caller's group value under "first_open_group_152".
     */
    public static void saveFirstOpenRandomValue(Context ctx, int value) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("first_open_group_152", value).apply();
    }

    /**
     * Returns -1 when no group was saved.
     */
    public static int getFirstOpenRandomValue(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt("first_open_group_152", -1);
    }

    /**
     * The three group checks compare against 0, 1 and 2. With the -1 default, or any other value
     * such as 3, all three return false.
     */
    public static boolean isGroupA(Context ctx) {
        return getFirstOpenRandomValue(ctx) == 0;
    }

    public static boolean isGroupB(Context ctx) {
        return getFirstOpenRandomValue(ctx) == 1;
    }

    public static boolean isGroupC(Context ctx) {
        return getFirstOpenRandomValue(ctx) == 2;
    }

    /**
     * Builds one boolean key per day code from CleanToolUtils.getDayCode(time). It is true only if
     * setExitShowDayCode was called with a time giving the same code.
     */
    public static boolean isShowExitByDayCode(Context ctx, long time) {
        String key = "exit_daycode_" + CleanToolUtils.getDayCode(time);
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Each distinct day code adds a new key, and nothing in this class removes old ones.
     */
    public static void setExitShowDayCode(Context ctx, long time) {
        String key = "exit_daycode_" + CleanToolUtils.getDayCode(time);
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(key, true).apply();
    }

    /**
     * A null context is ignored, and nothing is stored.
     */
    public static void saveCurrentCpuTemp(Context ctx, float temp) {
        if (null != ctx) {
            ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putFloat("current_cpu_temp", temp).apply();
        }
    }

    /**
     * Formats the passed temperature and does not read the saved one. The context is used only to
     * pick the unit through isTempUnitC.
     */
    public static String getCurrentCpuTemp(Context ctx, float temp) {
        String cpuTemp;
        // The pattern "#.0" always shows one fraction digit and leaves the integer part optional:
        // 41.27 becomes "41.3", and 0.5 becomes ".5".
        DecimalFormat df = new DecimalFormat("#.0");
        if (Preferences.isTempUnitC(ctx)) {
            try {
                cpuTemp = df.format(temp) + "\u2103";
            } catch (Exception e) {
                // The fallback uses Float's own string form, so 41.27 becomes "41.27" with the
                // Celsius sign.
                cpuTemp = temp + "\u2103";
            }
        } else {
            try {
                // Converts the value with CleanToolUtils.celsius2Fahrenheit before formatting.
                cpuTemp = df.format(CleanToolUtils.celsius2Fahrenheit(temp)) + "\u2109";
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, the unconverted Celsius value is shown with the Celsius sign, even
                // though Fahrenheit was selected.
                cpuTemp = temp + "\u2103";
            }
        }

        return cpuTemp;
    }


    public static float getCurrentCpuTempFloat(Context ctx) {
        // 0f doubles as "not saved", so a stored reading of exactly 0 also falls through to a live
        // read.
        float temp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat("current_cpu_temp", 0f);
        if(temp == 0f) {
            // The live reading is returned but not saved back.
            temp = CleanToolUtils.getCpuTemperature();
        }
        return temp;
    }

    /**
     * Overwrites the count with the caller's value.
     */
    public static void saveExitDialogShowCount(Context ctx, int count) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("exit_dialog_show_count", count).apply();
    }

    public static int getExitDialogShowCount(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("exit_dialog_show_count", 0);
    }

    public static void setHasOpenAppLocker(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_open_applocker", true).apply();
    }

    public static boolean hasOpenAppLocker(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("has_open_applocker", false);
    }

    /**
     * Increments by one from a default of 0.
     */
    public static void updateFinishAppLockShowCounts(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("guidefinish_applock_show_count", getFinishAppLockShowCounts(ctx) + 1)
                .apply();
    }

    public static int getFinishAppLockShowCounts(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt("guidefinish_applock_show_count",
                        0);
    }

    public static void setHasShowPermissionGuide(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_show_permission_guide", true).apply();
    }

    public static boolean hasShowPermissionGuide(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("has_show_permission_guide", false);
    }

    public static void setHasClickSetting(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_click_setting", true).apply();
    }

    public static boolean hasClickSetting(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("has_click_setting", false);
    }

    public static void setAccessGranted(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("is_access_granted", true).apply();
    }

    public static boolean isAccessGranted(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("is_access_granted", false);
    }

    /**
     * Once written, the saved choice overrides the locale-based default in isTempUnitC.
     */
    public static void setTempUnitIsC(Context ctx, boolean isC) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("temp_unit_c", isC).apply();
    }

    public static boolean isTempUnitC(Context ctx) {
        // The variable is_us holds the negation of CleanToolUtils.isUS, so with no saved choice
        // the unit is Celsius exactly when isUS returns false.
        boolean is_us = !CleanToolUtils.isUS(ctx);
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("temp_unit_c", is_us);
    }

    public static void setHasShowEvaluationDialog(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_show_evaluation_dialog", true).apply();
    }

    public static boolean hasShowEvaluationDialog(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("has_show_evaluation_dialog",
                false);
    }

    /**
     * Returns an empty string from getPaySkuId until a SKU is stored.
     */
    public static void setPaySkuId(Context context, String sPaySkuId) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("pay_sku_id", sPaySkuId).apply();
    }

    public static String getPaySkuId(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("pay_sku_id", "");
    }

    /**
     * The SKU string itself is the key in the SP_NAME file. It must not equal any other key used
     * there, or the two values would overwrite each other.
     */
    public static void savePrice(Context context, String sku, String price) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(sku, price).apply();
    }

    public static String readPrice(Context context, String sku) {
        // A null context or a null or empty SKU returns an empty string without touching storage.
        if (context == null || TextUtils.isEmpty(sku)) {
            return "";
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(sku, "");
    }

    /**
     * The notification flags from here to hasShowNotificationGuide read false until their setter
     * writes true.
     */
    public static boolean hasNotificationListShow(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("is_notification_listshow",
                        false);
    }

    public static void setNotificationListShow(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("is_notification_listshow", true)
                .apply();
    }

    public static boolean hasNotificationOpend(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("has_notification_opened",
                false);
    }

    public static void setNotificationHasOpend(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_notification_opened", true).apply();
    }

    public static boolean isTakeOverNotification(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("take_over_notification",
                false);
    }

    public static void setShowNotificationGuide(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("finish_guide_notification_guide_show", true)
                .apply();
    }

    public static void setTakeOverNotifcatioin(Context ctx, boolean isTakeOverNotification) {
        // A null context is ignored, and nothing is stored.
        if (ctx == null) {
            return;
        }
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("take_over_notification", isTakeOverNotification).apply();
    }

    public static boolean hasShowNotificationGuide(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("finish_guide_notification_guide_show",
                        false);
    }

    /**
     * The big-file and similar-photo flags are one-way: each is set to true and never cleared by
     * this class.
     */
    public static void setHasUseBigFileFunction(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_use_big_file", true).apply();
    }

    public static boolean hasUseBigFileFunction(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("has_use_big_file",
                false);
    }

    public static void setHasUseSimiPhotoFunction(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_use_simi_photo", true).apply();
    }

    public static boolean hasUseSimiPhotoFunction(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("has_use_simi_photo",
                false);
    }


    /**
     * Returns 0 when no request time was stored.
     */
    public static long getLastPixalateRequestTime(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong("last_pixalate_request_time", 0);
    }

    public static void setLastPixalateRequestTime(Context ctx, long time) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong("last_pixalate_request_time", time)
                .apply();
    }

    /**
     * Returns 0f when no threshold was stored.
     */
    public static float getPixalateImpThreshold(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getFloat("pixlate_impression_threshold", 0f);
    }

    public static void setPixalateImpThreshold(Context ctx, float impThreshold) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putFloat("pixlate_impression_threshold",
                impThreshold)
                .apply();
    }

    /**
     * The threshold is stored as a string and parsed on each read. For example, "0.75" gives 0.75.
     */
    public static double getPixalateBlockThreshold(Context ctx) {
        String blockThreshold = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("pixlate_blockthreshold", "0");
        double result;
        try {
            result = Double.valueOf(blockThreshold);
        } catch (NumberFormatException e) {
            // An unparsable string such as "abc" gives 0; the float literal is widened to 0.0.
            result = 0f;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stored without parsing, so a bad value shows up only when getPixalateBlockThreshold reads
     * it.
     */
    public static void setPixalateBlockThreshold(Context ctx, String threshold) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("pixlate_blockthreshold",
                threshold).apply();
    }

    /**
     * Writes false, so after one call needShowWhiteListGuide returns false. Only the generic
     * putBoolean could set it back to true.
     */
    public static void setNeedShowWhiteListGuide(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("can_show_whitelist_guide", false).apply();
    }

    public static boolean needShowWhiteListGuide(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("can_show_whitelist_guide", true);
    }

    /**
     * The buyer, CPU-temperature-event and first-permission flags below live in the
     * SP_SETTING_NAME file.
     */
    public static boolean hasShowResult(Context context) {
        return getSharedPreferences(context).getBoolean(BUYER_RESULT_1TIME, false);
    }

    public static void setShowResult(Context context) {
        getSharedPreferences(context).edit().putBoolean(BUYER_RESULT_1TIME, true).apply();
    }

    public static boolean hasTodoClick(Context context) {
        return getSharedPreferences(context).getBoolean(BUYER_TODO_1CLICK, false);
    }

    public static void setTodoClick(Context context) {
        getSharedPreferences(context).edit().putBoolean(BUYER_TODO_1CLICK, true).apply();
    }

    public static boolean hasSendCpuTempEvent(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("has_send_cpu_temp", false);
    }

    public static void setSendCpuTempEvent(Context ctx) {
        getSharedPreferences(ctx).edit().putBoolean("has_send_cpu_temp", true).apply();
    }

    public static boolean hasFirstShowPermission(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("has_first_show_permission", false);
    }

    public static void setFirstShowPermission(Context ctx) {
        getSharedPreferences(ctx).edit().putBoolean("has_first_show_permission", true).apply();
    }

    public static boolean hasSetNewFunction(Context ctx, String function) {
        // Builds one key per function name and reads it through the application context, which
        // opens the same SP_NAME file. It defaults to false.
        String key = "has_new_function_" + function;
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    public static void setHasNewFunction(Context ctx, String function, boolean has) {
        String key = "has_new_function_" + function;
        ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key,
                has).apply();
    }

    public static void setHasNewFunctionTip(Context ctx, String function, boolean has) {
        // Uses a different key prefix from the function flag, so the tip state is tracked apart
        // from it.
        String key = "has_new_function_tip_" + function;
        ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key,
                has).apply();
    }

    public static boolean hasSetNewFunctionTip(Context ctx, String function) {
        // Defaults to true, the opposite of hasSetNewFunction.
        String key = "has_new_function_tip_" + function;
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, true);
    }

    public static boolean hasShowNewFeatureDialog(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("show_new_feature_dialog",
                false);
    }

    public static void setShowNewFeatureDialog(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("show_new_feature_dialog", true).apply();
    }

    public static boolean hasShowNewFeaturePopup(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("show_new_feature_popup",
                false);
    }

    public static void setShowNewFeaturePopup(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("show_new_feature_popup", true).apply();
    }

    /**
     * Uses commit(), which writes on the calling thread and returns true only when the value
     * reached disk.
     */
    public static boolean setSendFCMEvent(Context context, boolean isSend) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_send_fcm_group_event", isSend).commit();
    }

    public static boolean hasSendFCMEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(
                "has_send_fcm_group_event", false);
    }

    public static boolean hasSendFCMTopicEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(SEND_FCM_TOPIC, false);
    }

    public static void setSendFCMTopicEvent(Context context, boolean isSend) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SEND_FCM_TOPIC, isSend).apply();
    }

    /**
     * The generic helpers write through the given context and read through the application
     * context; both reach the same SP_NAME file.
     */
    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException instead of
     * returning the default.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static void setCounts(Context ctx, String featureName) {
        // Uses featureName directly as the key. Starting from the default 0, the first call stores
        // 1.
        int counts = getCounts(ctx, featureName) + 1;
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(featureName, counts).apply();
    }

    public static int getCounts(Context ctx, String featureName) {
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(featureName, 0);
    }

    /**
     * Returns defaultValue only when the key is absent, not when it holds another type.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putSting(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public static String getString(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void setNotificationCounts(Context ctx) {
        // Only reads the last-notify time and never updates it; updateLastNotifyTime has to be
        // called separately.
        boolean isToday = isToday(Preferences.getLastNotifyTime(ctx));
        if (isToday) {
            // If the last notification was today and 3 are stored, this writes 4.
            int todayCount = getNotificationCounts(ctx) + 1;
            putInt(ctx, "one_day_show_notification_count", todayCount);
        } else {
            // If the last notification was on an earlier day, or never happened (0), the count
            // restarts at 1.
            putInt(ctx, "one_day_show_notification_count", 1);
        }
    }

    /**
     * Reading has a side effect: a count left from an earlier day is overwritten with 0.
     */
    public static int getNotificationCounts(Context ctx) {
        boolean isToday = isToday(Preferences.getLastNotifyTime(ctx));
        if (isToday) {
            return getInt(ctx, "one_day_show_notification_count", 0);
        } else {
            putInt(ctx, "one_day_show_notification_count", 0);
            return 0;
        }
    }

    /**
     * Call setNotificationCounts before this. If this runs first on a new day, the stale count
     * looks current: a stored 3 from yesterday would become 4 instead of 1.
     */
    public static void updateLastNotifyTime(Context ctx) {
        putLong(ctx, "last_notify", System.currentTimeMillis());
    }

    public static long getLastNotifyTime(Context ctx) {
        return getLong(ctx, "last_notify", 0);
    }

    /**
     * Returns true when the timestamp falls on the same calendar date as now in the default time
     * zone. A timestamp of 0 gives 1970-01-01 and so returns false on any current clock.
     */
    public static boolean isToday(long timeStamp) {
        Date date = new Date(timeStamp);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date1 = dateFormat.format(date);
        String date2 = dateFormat.format(new Date());
        // The two yyyy-MM-dd strings are compared as plain text.
        return date1.equals(date2);
    }
}
