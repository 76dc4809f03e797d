/*
 * Builds Firebase Cloud Messaging topic names from device data, locale, time zone and usage
 * counters kept in Preferences, and subscribes the device to them. Most categories go through
 * subTopic(Context, String, String). That method stores the current topic under a Preferences key
 * and unsubscribes the previous one when the name changes, so each category holds one topic at a
 * time. The counter methods rank SortBean lists by count and use priority to break ties when
 * picking the most and least used entry. subTopic(String), subGroupTopic and subFirstOpenDateTopic
 * subscribe directly, without that bookkeeping.
 */
package com.pririvo.app.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.language.AppLanguageUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FcmTopicUtils {
    public static final String TAG = FcmTopicUtils.class.getSimpleName();

    /**
     * getSimCountryIso can be empty when no SIM country is known, which gives
     * "geo_country_unknown".
     */
    public static String getGeoCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = tm.getSimCountryIso();
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "unknown";
        }
        return "geo_country_" + countryIso;

    }

    public static void subFCMDeviceInfo(Context context) {
        String modelName = Build.MODEL;
        if (TextUtils.isEmpty(modelName)) {
            modelName = "unknown";
        }
        modelName = "model_name_" + modelName;
        // Spaces are removed because FCM topic names allow only letters, digits and -_.~%.
        // Example: "Pixel 5" becomes "model_name_Pixel5". Other disallowed characters remain and
        // make the subscribe call throw IllegalArgumentException.
        modelName = modelName.replaceAll(" ", "");
        try {
            subTopic(context, modelName, "fcm_geo_model_name");
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            Log.d(TAG, "订阅时: 订阅时，mode_name出现问题,不做逻辑处理");
        }
        // The value is the device's SDK level, e.g. "target_version_30". A 0 is reported as
        // "unknown".
        int targetVersion = Build.VERSION.SDK_INT;
        Object targetVersionInfo = "unknown";
        if (targetVersion != 0) {
            targetVersionInfo = targetVersion;
        }
        subTopic(context, "target_version_" + targetVersionInfo, "fcm_geo_target_version");
    }

    public static void subLanguageTopic(Context context) {
        // Uses the language code of the app's current locale, e.g. "device_language_en", and
        // replaces the previously stored language topic.
        String geolanguage = AppLanguageUtils.getCurrentLocale(context).getLanguage();
        subTopic(context, "device_language_" + geolanguage, "fcm_language");
    }


    /**
     * Subscribes without storing the topic or unsubscribing an earlier one. Exceptions from
     * FirebaseMessaging are not caught here.
     */
    public static void subTopic(String key) {
        Log.d(TAG, "subTopic: " + key);
        FirebaseMessaging.getInstance().subscribeToTopic(key);
    }

    public static void subFirstOpenDateTopic(long firstOpenDate) {
        // The date is formatted in UTC as eight digits, so the day does not depend on the device's
        // zone. The topic is not stored, so calling with a different date adds a second
        // subscription.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timToUTC = format.format(new Date(firstOpenDate));
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("first_open_date_" + timToUTC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "subFirstOpenDateTopic: first_open_date_" + timToUTC);
    }

    public static void subLatestResultDateTopic(Context context, long lattestTime) {
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Uses the same UTC yyyyMMdd format as the first-open topic, but goes through subTopic, so
        // a newer date replaces the previous result_date_latest_ topic.
        String date = formatUTC.format(new Date(lattestTime));
        subTopic(context, "result_date_latest_" + date, "fcm_latest_result_time");
    }

    public static void subCountryFCMInfo(Context context) {
        subTopic(context, FcmTopicUtils.getGeoCountry(context), "fcm_geo_country");
        //================================= 时区定位================================
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset in milliseconds without daylight saving. Integer division
        // truncates toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
        int gmtOffset = cal.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
        // Integer.MIN_VALUE marks that no time-zone topic has been stored yet.
        int geo_timezone = Preferences.getInt(context, "fcm_geo_timezone", Integer.MIN_VALUE);
        if (geo_timezone != gmtOffset) {
            // A missing value is treated as nothing subscribed, so no unsubscribe is sent for it.
            if (geo_timezone != Integer.MIN_VALUE) {
                Log.d(TAG, "unSub Topic:geo_timezone_UTC_" + geo_timezone);
                FirebaseMessaging.getInstance().unsubscribeFromTopic("geo_timezone_UTC_" + geo_timezone);
            }
            FirebaseMessaging.getInstance().subscribeToTopic("geo_timezone_UTC_" + gmtOffset);
            // The offset is stored only after the subscribe call, so the next run compares against
            // the topic actually requested.
            Preferences.putInt(context, "fcm_geo_timezone", gmtOffset);
            Log.d(TAG, "subTimeZone: geo_timezone_UTC_" + gmtOffset);
        }
    }


    public static void subMostFunction(Context context, String key) {
        subTopic(context, key, "fcm_most_function");
    }

    public static void subLeastFunction(Context context, String key) {
        subTopic(context, key, "fcm_least_function");
    }


    /**
     * Repeats subTopic's replace-on-change logic inline under the key fcm_most_peroid. Exceptions
     * from FirebaseMessaging go to the caller instead of being caught.
     */
    public static void subMostPeroid(Context context, String key) {
        String topicName = "period_most_" + key;
        String topicNameOld = Preferences.getString(context, "fcm_most_peroid");
        if (!TextUtils.equals(topicNameOld, topicName)) {
            if (!TextUtils.isEmpty(topicNameOld)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicNameOld);
                Log.d(TAG, "unSub上一个最常使用时间段: " + topicNameOld);
            }
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
            Log.d(TAG, "subMostPeroid  " + topicName);
            Preferences.putSting(context, "fcm_most_peroid", topicName);
        } else {
            Log.d(TAG, "MostPeroid和上次一样，不更新");
        }
    }

    public static void subLeastPeroid(Context context, String key) {
        subTopic(context, "period_least_" + key, "fcm_least_peroid");
    }

    /**
     * Reads the six entry-point counters that updateFromCount keeps. Priority runs from popup (6)
     * down to others (1) and decides ties.
     */
    public static void subOpenTopic(Context context) {
        SortBean popBean = new SortBean("popup", Preferences.getLong(context, "open_app_popup", 0), 6);
        SortBean noticeBean = new SortBean("noticebar", Preferences.getLong(context, "open_app_noticebar", 0), 5);
        SortBean iconBean = new SortBean("icon", Preferences.getLong(context, "open_app_icon", 0), 4);
        SortBean widgetBean = new SortBean("widget", Preferences.getLong(context, "open_app_widget", 0), 3);
        SortBean shortCutBean = new SortBean("shoutcut", Preferences.getLong(context, "open_app_shortcut", 0), 2);
        SortBean otherBean = new SortBean("others", Preferences.getLong(context, "open_app_others", 0), 1);

        List<SortBean> arrayList = new ArrayList<>();
        arrayList.add(popBean);
        arrayList.add(noticeBean);
        arrayList.add(iconBean);
        arrayList.add(widgetBean);
        arrayList.add(shortCutBean);
        arrayList.add(otherBean);

        // Sorts by count, highest first; equal counts put the higher priority first.
        Collections.sort(arrayList, (o1, o2) -> {
            if (o1.getCount() != o2.getCount())
                return (int) (o2.getCount() - o1.getCount());
            else
                //数量相同，优先级高的排前面
                return o2.getPriority() - o1.getPriority();
        });
        String mostKeyName = arrayList.get(0).getSortName();
        Log.d("FcmTopicUtils", "最常打开入口为" + mostKeyName + "次数为" + (arrayList.get(0).getCount()));
        subMostOpen(context, mostKeyName);

        // Sorts by count, lowest first, and still puts the higher priority first on ties. With
        // every counter at 0, both sorts choose "popup", so the most and least topics name the
        // same entry.
        Collections.sort(arrayList, (o1, o2) -> {
            if (o1.getCount() != o2.getCount())
                return (int) (o1.getCount() - o2.getCount());
            else
                return o2.getPriority() - o1.getPriority();
        });
        String leastKeyName = arrayList.get(0).getSortName();
        Log.d("FcmTopicUtils", "最不常打开入口为" + leastKeyName + "次数为" + (arrayList.get(0).getCount()));
        subLeastOpen(context, leastKeyName);
    }

    private static void subMostOpen(Context context, String key) {
        subTopic(context, "open_from_most_" + key, "fcm_most_open");
    }

    private static void subLeastOpen(Context context, String key) {
        subTopic(context, "open_from_least_" + key, "fcm_least_open");
    }

    public static void subNotifyClick(Context context) {
        // The click counter is increased and saved before the rate is computed, so this call's
        // click is included.
        long notify_click_count = Preferences.getLong(context, "notify_click_count", 0);
        notify_click_count++;
        Preferences.putLong(context, "notify_click_count", notify_click_count);
        long notify_show_count = Preferences.getLong(context, "notify_show_count", 0);
        // A show count of 0 is treated as 1 to avoid dividing by zero, so 1 click with 0 shows
        // gives 100.
        notify_show_count = notify_show_count == 0 ? 1 : notify_show_count;
        // This is the click rate as a whole percent. Rates up to 1 map to bucket 1, 2 to 3 map to
        // 3, 4 to 5 map to 5, and anything higher maps to 100. Example: 7 clicks over 200 shows
        // gives 700 / 200 = 3, so the topic is notice_tap_not_enough_3.
        long subKey = notify_click_count * 100 / notify_show_count;
        if (subKey > 1) {
            if (subKey <= 3) {
                subKey = 3;
            } else if (subKey <= 5)
                subKey = 5;
            else
                subKey = 100;
        } else {
            subKey = 1;
        }
        String topic = "notice_tap_not_enough_" + subKey;
        Log.d(TAG, "showCount=: " + notify_show_count +
                " clickCount=" + notify_click_count + " clickRate=" + subKey);
        subTopic(context, topic, "fcm_notice_tap");
    }

    public static void subRateTopic(Context context, int rateKey) {
        subTopic(context, "rate_" + rateKey, "fcm_RATE");
    }

    /**
     * Same direct subscribe as subTopic(String), with no stored state and no unsubscribe.
     */
    public static void subGroupTopic(String key) {
        Log.d(TAG, "subGroupTopic: " + key);
        FirebaseMessaging.getInstance().subscribeToTopic(key);
    }

    //unsub本地已经订阅的topicKey,本次订阅
    public static void subTopic(Context context, String topicNew, String topicKey) {
        // TextUtils.equals treats two nulls as equal, so a null new topic with nothing stored does
        // nothing. The new name is saved only after both Firebase calls return, so a rejected name
        // throws IllegalArgumentException, is caught, and leaves the previous topic stored.
        String topicOld = Preferences.getString(context, topicKey);
        try {
            if (!TextUtils.equals(topicOld, topicNew)) {
                if (!TextUtils.isEmpty(topicOld)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topicOld);
                    Log.d(TAG, "unSub Topic:" + topicOld);
                }
                FirebaseMessaging.getInstance().subscribeToTopic(topicNew);
                Log.d(TAG, "sub " + topicKey + ":" + topicNew);
                Preferences.putSting(context, topicKey, topicNew);
            } else {
                Log.d(TAG, topicKey + "  topic和上次一样，不更新");
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }


    }

    public static void unsubWidgetTopic(Context context) {
        String widgetTopicLocal = Preferences.getString(context, "user_not_add_widget");
        String widgetTopicRemove = "user_not_add_widget";
        // Unsubscribes only when the stored value equals the topic name, then clears it. Any
        // other stored value is skipped.
        if (TextUtils.equals(widgetTopicRemove, widgetTopicLocal)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(widgetTopicRemove);
            Log.d(TAG, "  退订" + widgetTopicRemove);
            // Clearing the value to "" sends later calls into the else branch, so the unsubscribe
            // happens only once.
            Preferences.putSting(context, "user_not_add_widget", "");
        } else {
            Log.d(TAG, "  退订过" + widgetTopicRemove + "，不更新");
        }
    }

    /**
     * function_times
     */

    public static void updateFunctionTimes(Context context) {
        // Reads six per-feature usage counters; this method only ranks them and never increments
        // them.
        int securityTimes = Preferences.getInt(context, "function_times_security", 0);
        int cpuTimes = Preferences.getInt(context, "function_times_cpu", 0);
        int boostTimes = Preferences.getInt(context, "function_times_boost", 0);
        int cleanTimes = Preferences.getInt(context, "function_times_clean", 0);
        int batteryTimes = Preferences.getInt(context, "function_times_battery", 0);
        int installTimes = Preferences.getInt(context, "function_times_install", 0);
        Log.d("FcmTopicUtils","securityTimes="+securityTimes+"\ncpuTimes="+cpuTimes+"\ncleanTimes="+cleanTimes+"\nbatteryTimes="+batteryTimes+"\ninstallTimes="+installTimes+"\nboostTimes="+boostTimes);
        List<SortBean> arrayList = new ArrayList<>();
        // Priorities run from clean (5) down to install (0), so ties favour clean. With every
        // counter at 0, both the most and least topics name clean, e.g. "result_most_clean" and
        // "result_least_clean".
        arrayList.add(new SortBean("clean", cleanTimes, 5));
        arrayList.add(new SortBean("boost", boostTimes, 4));
        arrayList.add(new SortBean("cpu", cpuTimes, 3));
        arrayList.add(new SortBean("battery", batteryTimes, 2));
        arrayList.add(new SortBean("antivirus", securityTimes, 1));
        arrayList.add(new SortBean("install", installTimes, 0));
        Collections.sort(arrayList, (o1, o2) ->
        {
            if (o1.getCount() != o2.getCount()) {
                return (int) (o2.getCount() - o1.getCount());
            } else {
                return o2.getPriority() - o1.getPriority();
            }
        });
        String mostTimeFunctionTopic = "result_most_" + arrayList.get(0).getSortName();
        subMostFunction(context, mostTimeFunctionTopic);

        Collections.sort(arrayList, (o1, o2) ->
        {
            if (o1.getCount() != o2.getCount()) {
                return (int) (o1.getCount() - o2.getCount());
            } else {
                return o2.getPriority() - o1.getPriority();
            }
        });
        String leastTimeFunctionTopic = "result_least_" + arrayList.get(0).getSortName();
        subLeastFunction(context, leastTimeFunctionTopic);
    }


    public static void updateFunctionPeriod(Context context) {
        Log.d("FcmTopicUtils","-->Period 开始更新最常用时间段");
        // The counter for the current hour is incremented before ranking, so that hour has at
        // least 1 when the list is sorted.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        long peroid = Preferences.getLong(context, "function_peroid_count_" + currentHour, 0);
        Preferences.putLong(context, "function_peroid_count_" + currentHour, ++peroid);
        List<SortBean> peroids = new ArrayList<>();
        for (int index = 0; index < 24; index++) {
            //总24时间段，上午和下午优先级上午高往前排,优先级区分
            String hour = index < 12 ? "am_" + index : "pm_" + (index - 12);
            long counts = Preferences.getLong(context, "function_peroid_count_" + index, 0);
            Log.d("FcmTopicUtils","各个时间段详情Hour=: "+hour+" counts="+counts);
            peroids.add(new SortBean(hour, counts, 24 - index));
        }
        Collections.sort(peroids, (o1, o2) ->
        {
            if (o1.getCount() != o2.getCount()) {
                return (int) (o2.getCount() - o1.getCount());
            } else {
                return o2.getPriority() - o1.getPriority();
            }
        });
        String mostTimeTopic = peroids.get(0).getSortName();
        Log.d("FcmTopicUtils","最常用时间段为 "+mostTimeTopic);
        subMostPeroid(context, mostTimeTopic);

        Collections.sort(peroids, (o1, o2) ->
        {
            if (o1.getCount() != o2.getCount()) {
                return (int) (o1.getCount() - o2.getCount());
            } else {
                return o2.getPriority() - o1.getPriority();
            }
        });
        // Example: on the first call at 09:00, the most used period is am_9 with count 1, and the
        // least used is am_0, the highest-priority entry among those with count 0.
        String leastTimeTopic = peroids.get(0).getSortName();
        Log.d("FcmTopicUtils","最不常用时间段为 "+leastTimeTopic);
        subLeastPeroid(context, leastTimeTopic);
        Log.d("FcmTopicUtils","-->Period 更新最常用时间段结束");
    }

    public static void updateFromCount(Context context, String from) {
        // A null source is ignored, with no counter change and no topic update.
        if (from == null) {
            return;
        }
        // Each known source increments one of four entry-point counters, and any unknown source
        // increments open_app_others. Then subOpenTopic re-ranks all six counters and refreshes
        // the most and least open topics.
        switch (from) {
            case "shortcut":
                Preferences.putLong(context, "open_app_shortcut", Preferences.getLong(context, "open_app_shortcut", 0) + 1);
                break;
            case "widget1":
            case "widget2":
            case "widget3":
            case "widget4":
            case "widget5":
            case "widget6":
            case "widget7":
                Preferences.putLong(context, "open_app_widget", Preferences.getLong(context, "open_app_widget", 0) + 1);
                break;
            case "from_notification_clean":
            case "from_notification_booster":
            case "from_notification_cpu":
            case "from_notification_security":
            case "from_notification_saver":
            case "noticebar":
                Preferences.putLong(context, "open_app_noticebar", Preferences.getLong(context, "open_app_noticebar", 0) + 1);
                break;
            case "pop_from_cpu":
            case "pop_from_saver":
            case "pop_from_security":
            case "pop_from_uninstall":
            case "pop_from_install":
            case "pop_from_charge":
            case "pop_from_boost":
            case "pop_from_clean":
                Preferences.putLong(context, "open_app_popup", Preferences.getLong(context, "open_app_popup", 0) + 1);
                break;
            default:
                Preferences.putLong(context, "open_app_others", Preferences.getLong(context, "open_app_others", 0) + 1);
        }
        subOpenTopic(context);
    }

}
