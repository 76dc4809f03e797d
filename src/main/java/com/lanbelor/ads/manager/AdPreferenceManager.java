/*
 * Keeps the ad SDK's persisted state in one private SharedPreferences file. This covers the cached
 * ad data and limit-strategy JSON, the time of the last ad data update, capped lists of recent
 * impression and click timestamps, a log-sampling flag and several one-shot markers. Every write
 * goes through apply(), so the in-memory preferences update immediately and the disk write happens
 * in the background. Most methods take a Context, but the first-open and statistical-sent helpers
 * read the global context from GlobalConfig instead, so that must be set up before they are
 * called.
 */
package com.lanbelor.ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.lanbelor.ads.constant.AdCommonConstant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;

/**
 * 广告内部使用的sp缓存信息
 */
public class AdPreferenceManager {

    /**
     * All keys below live in this one preferences file, opened in private mode.
     */
    private static final String PREFERENCE_NAME = "AmberAd_Preference";
    private static final String PREFERENCE_UPDATE_AD_DATA_TIME = "update_ad_data_time";
    private static final String PREFERENCE_AD_DATA_JSON = "ad_data_json";
    private static final String PREFERENCE_AD_LIMIT_STRATEGY_DATA_JSON = "preference_ad_limit_strategy_data_json";
    private static final String PREFERENCE_AD_IMPRESSION_TIMESTAMP_LIST = "preference_ad_impression_timestamp_list";
    private static final String PREFERENCE_AD_CLICK_TIMESTAMP_LIST = "preference_ad_click_timestamp_list";
    private static final String PREFERENCE_AD_DATA_CONFIG = "ad_data_config";
    private static final String PREFERENCE_AD_LOG_SAMPLE_USER_FLAG = "ad_log_sample_user_flag";
    private static final String IS_AD_CONFIG_STATISTICAL_NEED_SEND = "ad_config_statistical_need_send";

    private static final String KEY_FIRST_OPEN_TIME = "lib_ad_first_open_time";
    private static final String lib_ad_fot_statistical = "lib_ad_fot_statistical";

    /**
     * Stored when a timestamp list is missing or unreadable; it parses to an empty list.
     */
    private static final String DEFAULT_LIST_TEXT = "[]";

    private static SharedPreferences getSharePreferences(final Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(final Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).edit();
    }

    public static void setUpdateAdDataTime(Context context, long updateTime) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(PREFERENCE_UPDATE_AD_DATA_TIME, updateTime).apply();
    }

    // 获取更新广告请求序列的时间
    public static long getUpdateAdDataTime(Context context) {
        // Falls back to AdCommonConstant.DEFAULT_LONG_VALUE when no update time was ever saved.
        return getSharePreferences(context).getLong(PREFERENCE_UPDATE_AD_DATA_TIME,
                AdCommonConstant.DEFAULT_LONG_VALUE);
    }

    public static void saveAdDataJson(Context context, String json) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(PREFERENCE_AD_DATA_JSON, json).apply();
    }

    public static String getAdDataJson(Context context) {
        // Returns an empty string, not null, when no JSON has been cached.
        return getSharePreferences(context).getString(PREFERENCE_AD_DATA_JSON, "");
    }

    public static String getAdLimitStrategyDataJson(final Context context) {
        return getSharePreferences(context).getString(PREFERENCE_AD_LIMIT_STRATEGY_DATA_JSON, "");
    }

    public static void saveAdLimitStrategyDataJson(final Context context, final String dataJson) {
        final SharedPreferences.Editor editor = getEditor(context);
        // A null argument is stored as an empty string, so reading it back gives an empty string
        // rather than null.
        editor.putString(PREFERENCE_AD_LIMIT_STRATEGY_DATA_JSON, null == dataJson ? "" : dataJson).apply();
    }

    /**
     * Works as read, append, trim, write. It loads the stored list, adds the current time at the
     * tail and, once the list grows past 50, drops the oldest entry at the head, so only the 50
     * most recent impressions are kept. For example, a full list of 50 becomes 51 after offer and
     * is cut back to 50 by poll.
     */
    public static LinkedList<Long> appendAdImpressionTimestamp(Context context) {
        LinkedList<Long> impressionTimestampList = getAdImpressionTimestampList(context);
        impressionTimestampList.offer(System.currentTimeMillis());
        if (impressionTimestampList.size() > 50) {
            impressionTimestampList.poll();
        }

        final GsonBuilder builder = new GsonBuilder();
        // Longs are written as JSON strings, which is what getAdImpressionTimestampList expects
        // when it reads each element back as a String.
        builder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        final Gson gson = builder.create();
        String json = gson.toJson(impressionTimestampList);

        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(PREFERENCE_AD_IMPRESSION_TIMESTAMP_LIST, json).apply();

        // The returned list is the same one just persisted, so callers can count recent
        // impressions without a second read.
        return impressionTimestampList;
    }

    public static LinkedList<Long> getAdImpressionTimestampList(final Context context) {
        final String jsonImpressionList = getSharePreferences(context).getString(PREFERENCE_AD_IMPRESSION_TIMESTAMP_LIST, DEFAULT_LIST_TEXT);
        try {
            final Gson gson = new Gson();
            // With the raw LinkedList class, Gson returns its own element types, and JSON strings
            // arrive as String, which is why the writer stores longs as strings. Elements of any
            // other kind fail the String loop variable and land in the catch block.
            final LinkedList<String> impressionStrList = gson.fromJson(jsonImpressionList, LinkedList.class);
            if (null != impressionStrList && impressionStrList.size() > 0) {
                final LinkedList<Long> impressionTimestampList = new LinkedList<>();
                for (String impressionTimestamp: impressionStrList) {
                    // A string that is not a valid long throws NumberFormatException, which is
                    // also handled by the catch below.
                    impressionTimestampList.add(Long.parseLong(impressionTimestamp));
                }

                return impressionTimestampList;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Unreadable data is overwritten with an empty list so the same failure does not
            // repeat on the next read.
            final SharedPreferences.Editor editor = getEditor(context);
            editor.putString(PREFERENCE_AD_IMPRESSION_TIMESTAMP_LIST, DEFAULT_LIST_TEXT).apply();
        }

        // Reached both for an empty stored list and after a parse failure; callers get a new
        // mutable list, not null.
        return new LinkedList<>();
    }

    /**
     * Mirrors appendAdImpressionTimestamp for clicks, with the same 50-entry cap and
     * string-encoded longs.
     */
    public static LinkedList<Long> appendAdClickTimestamp(Context context) {
        LinkedList<Long> clickTimestampList = getAdClickTimestampList(context);
        clickTimestampList.offer(System.currentTimeMillis());
        if (clickTimestampList.size() > 50) {
            clickTimestampList.poll();
        }

        final GsonBuilder builder = new GsonBuilder();
        builder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        final Gson gson = builder.create();
        String json = gson.toJson(clickTimestampList);

        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(PREFERENCE_AD_CLICK_TIMESTAMP_LIST, json).apply();

        return clickTimestampList;
    }

    /**
     * Same parsing and reset-on-failure rules as getAdImpressionTimestampList, applied to the
     * click list.
     */
    public static LinkedList<Long> getAdClickTimestampList(final Context context) {
        final String jsonClickList = getSharePreferences(context).getString(PREFERENCE_AD_CLICK_TIMESTAMP_LIST, DEFAULT_LIST_TEXT);
        try {
            final Gson gson = new Gson();
            final LinkedList<String> clickStrList = gson.fromJson(jsonClickList, LinkedList.class);
            if (null != clickStrList && clickStrList.size() > 0) {
                final LinkedList<Long> clickTimestampList = new LinkedList<>();
                for (String clickTimestamp: clickStrList) {
                    clickTimestampList.add(Long.parseLong(clickTimestamp));
                }

                return clickTimestampList;
            }
        } catch (Exception e) {
            e.printStackTrace();

            final SharedPreferences.Editor editor = getEditor(context);
            editor.putString(PREFERENCE_AD_CLICK_TIMESTAMP_LIST, DEFAULT_LIST_TEXT).apply();

        }

        return new LinkedList<>();
    }

    public static void saveAdDataConfig(Context context, String configJson) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(PREFERENCE_AD_DATA_CONFIG, configJson).apply();
    }

    public static String getAdDataConfig(final Context context) {
        return getSharePreferences(context).getString(PREFERENCE_AD_DATA_CONFIG, "");
    }

    public static void cacheFirebaseId(final Context context, final String firebaseId) {
        final SharedPreferences.Editor editor = getEditor(context);
        // Stored under a literal key rather than one of the constants above; getCachedFirebaseId
        // must use the same string.
        editor.putString("lib_firebase_id", firebaseId).apply();
    }

    public static String getCachedFirebaseId(final Context context) {
        // Empty string when nothing has been cached.
        return getSharePreferences(context).getString("lib_firebase_id", "");
    }

    public static void saveIsAdLogSampleUserFlag(final Context context, @AdLogSampleUserFlag final int isAdLogSampleUserFlag) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(PREFERENCE_AD_LOG_SAMPLE_USER_FLAG, isAdLogSampleUserFlag).apply();
    }

    @AdLogSampleUserFlag
    public static int getAdLogSampleUserFlag(final Context context) {
        // FLAG_UNSET is returned until a flag has been saved, which lets callers tell a
        // not-yet-decided user from a stored yes or no.
        return getSharePreferences(context).getInt(PREFERENCE_AD_LOG_SAMPLE_USER_FLAG, AdLogSampleUserFlag.FLAG_UNSET);
    }

    /**
     * One-way switch: it only ever writes false, and isAdConfigStatisticalNeedSend reads true
     * until this has been called once.
     */
    public static void updateIsAdConfigStatisticalNeedSend(final Context context) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(IS_AD_CONFIG_STATISTICAL_NEED_SEND, false).apply();
    }

    public static boolean isAdConfigStatisticalNeedSend(final Context context) {
        return getSharePreferences(context).getBoolean(IS_AD_CONFIG_STATISTICAL_NEED_SEND, true);
    }

    public static long getFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // 0 means no first-open time has been recorded yet.
        return getSharePreferences(context).getLong(KEY_FIRST_OPEN_TIME, 0);
    }

    public static void updateFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // Only writes when no time is stored, so later calls never overwrite the first recorded
        // open time.
        if (getFirstOpenTime() == 0) {
            final SharedPreferences.Editor editor = getEditor(context);
            editor.putLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static void setLibAdFotStatisticalSent() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        final SharedPreferences.Editor editor = getEditor(context);
        // Sets a one-shot marker; nothing in this class clears it again.
        editor.putBoolean(lib_ad_fot_statistical, true).apply();
    }

    public static boolean isLibAdFotStatisticalSent() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        return getSharePreferences(context).getBoolean(lib_ad_fot_statistical, false);
    }
    
    /**
     * Source-retained int constants used as a lint-style annotation. FLAG_YES is 0 and FLAG_NO is
     * 1, so callers must compare against the constants rather than treat the int as a boolean.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdLogSampleUserFlag {
        int FLAG_NO = 1;
        int FLAG_YES = 0;
        int FLAG_UNSET = -1;
    }
}
