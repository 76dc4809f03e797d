/*
 * Schedules a wake-up broadcast to AlarmReceiver and checks whether the current minute of the day
 * falls inside a stored reminder window. setAlerm saves both a wall-clock and an elapsed-realtime
 * trigger value in Preferences, then arms the alarm with the elapsed one. initFirstTime computes
 * both values two minutes ahead of now and passes them to setAlerm.
 */
package com.pririvo.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.mvp.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmUtils {

    /**
     * Both times are stored before scheduling, but only reaTime drives the alarm, and it is read
     * against time since boot (ELAPSED_REALTIME_WAKEUP), so it must come from
     * SystemClock.elapsedRealtime(). Request code 0 with FLAG_UPDATE_CURRENT yields the same
     * PendingIntent for this receiver and action on every call, so a new call replaces the earlier
     * pending alarm instead of adding one.
     */
    public static void setAlerm(Context context, long systemTime, long reaTime) {
        Preferences.setComingSystemTime(context, systemTime);
        Preferences.setComingAlarmTime(context, reaTime);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("com.pririvo.oneboost");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= 23) {
            //闹钟api23系统专用
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, reaTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, reaTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, reaTime, pendingIntent);
        }
    }

    public static boolean isReminderTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870; the window is inclusive at
        // both ends, and when start is greater than end no minute satisfies both tests.
        int time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int startTime = Preferences.getStartAlarmTime(context);
        int endTime = Preferences.getEndAlarmTime(context);
        return time >= startTime && time <= endTime;
    }

    public static void initFirstTime(Context context) {
        // 120 * 1000 ms is two minutes; both clocks get the same offset so the stored wall-clock
        // value matches the elapsed-time trigger.
        long rearTime = SystemClock.elapsedRealtime() + 120 * 1000;
        long systemRearTime = System.currentTimeMillis() + 120 * 1000;
        AlarmUtils.setAlerm(context, systemRearTime, rearTime);
    }
}
