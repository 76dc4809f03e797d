package com.renrafen.lib.appusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * How the app is used, kept in SharedPreferences: install time, first and last active time (ms),
 * open count, and the active days counted in a fixed zone offset. Each new active day is told to
 * the listeners and reported as an event; streak lengths named by the report controller also send
 * "<tag>_<days>".
 */
public class AppUseInfo {

    private static final String PREFS = "_lib_app_use_info";
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final AppUseInfo sInstance = new AppUseInfo();

    private long mZoneOffset = TimeZone.getDefault().getRawOffset();
    private final List<OnActiveDayChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private int[] mReportDays = new int[0];

    public interface OnActiveDayChangeListener {
        void onActiveDayChange(String tagName, int serialDays, int continueDays, int activeHour,
                               String date, int activeWeeks, int activeMonths);
    }

    private AppUseInfo() {
    }

    public static AppUseInfo getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setDefaultZoneOffset(long offsetMs) {
        mZoneOffset = offsetMs;
    }

    public void registerActiveDayChange(OnActiveDayChangeListener listener) {
        mListeners.add(listener);
    }

    public void setActiveReportController(int... continueDays) {
        mReportDays = continueDays;
    }

    /**
     * Records the install time on the first run and this process start as activity.
     */
    public void startWork(String tagName, String reportName) {
        SharedPreferences prefs = prefs();
        if (prefs.getLong("install_time", 0) <= 0) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
        prefs.edit().putString("tag_name", tagName).putString("report_name", reportName).apply();
        markActive(System.currentTimeMillis());
    }

    /**
     * The install referrer comes from the Play store's referrer service, which this build lacks.
     */
    public void sendReferrer() {
        Log.i("AppUseInfo", "no install referrer service");
    }

    public long getInstallTime() {
        return prefs().getLong("install_time", 0);
    }

    /**
     * True when this install was updated from an earlier version.
     */
    public boolean hasUpdate(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void addOpenCount() {
        prefs().edit().putInt("open_count", getOpenCount() + 1).apply();
        markActive(System.currentTimeMillis());
    }

    public int getOpenCount() {
        return prefs().getInt("open_count", 0);
    }

    public long getFirstActiveTime() {
        return prefs().getLong("first_active", 0);
    }

    public long getLastActiveTime() {
        return prefs().getLong("last_active", 0);
    }

    synchronized void markActive(long now) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit().putLong("last_active", now);
        if (prefs.getLong("first_active", 0) <= 0) {
            editor.putLong("first_active", now);
        }
        long day = Math.floorDiv(now + mZoneOffset, DAY);
        long lastDay = prefs.getLong("last_day", Long.MIN_VALUE);
        if (day == lastDay) {
            editor.apply();
            return;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        calendar.setTimeInMillis(now + mZoneOffset);
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        int weekYear = calendar.get(Calendar.YEAR);
        if (weekOfYear == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            weekYear++;
        } else if (weekOfYear >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            weekYear--;
        }
        String week = weekYear + "w" + weekOfYear;
        String month = calendar.get(Calendar.YEAR) + "m" + calendar.get(Calendar.MONTH);
        int serialDays = prefs.getInt("serial_days", 0) + 1;
        int continueDays = day == lastDay + 1 ? prefs.getInt("continue_days", 0) + 1 : 1;
        int weeks = prefs.getInt("active_weeks", 0) + (week.equals(prefs.getString("last_week", "")) ? 0 : 1);
        int months = prefs.getInt("active_months", 0) + (month.equals(prefs.getString("last_month", "")) ? 0 : 1);
        editor.putLong("last_day", day).putInt("serial_days", serialDays).putInt("continue_days", continueDays)
                .putString("last_week", week).putInt("active_weeks", weeks)
                .putString("last_month", month).putInt("active_months", months).apply();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(calendar.getTime());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String tagName = prefs.getString("tag_name", "");
        for (OnActiveDayChangeListener listener : mListeners) {
            listener.onActiveDayChange(tagName, serialDays, continueDays, hour, date, weeks, months);
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        Map<String, String> params = new HashMap<>();
        params.put("serial_days", String.valueOf(serialDays));
        params.put("continue_days", String.valueOf(continueDays));
        StatisticalManager.getInstance().sendAllEvent(context, false, prefs.getString("report_name", ""), params);
        for (int reportDay : mReportDays) {
            if (reportDay == continueDays) {
                StatisticalManager.getInstance().sendAllEvent(context, false, tagName + "_" + continueDays);
            }
        }
    }
}
