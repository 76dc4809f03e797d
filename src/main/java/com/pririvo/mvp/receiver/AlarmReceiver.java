/*
 * Holds elapsed-time checks for clean, CPU, boost, battery and security reminders. Each check
 * compares the current time in seconds with a timestamp read from Preferences against a Constants
 * interval. onReceive only stores the context in mContext, which every check reads, so a check
 * works only after this instance has received a broadcast. openRemindWindow sets
 * Constants.NOTIFICATION_VISIBLE and sends the reminder type to mHandler from a background thread.
 */
package com.pririvo.mvp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.Constants;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

  private String TAG = this.getClass().getName();
  private Context mContext;
  public int minutes;

  @Override
  public void onReceive(Context context, Intent intent) {
    mContext = context;
  }

  /**
   * The worker thread only logs and posts. The message is handled on the Looper of the thread that
   * created mHandler, not on the worker.
   */
  private void openRemindWindow(final int type) {
    Constants.NOTIFICATION_VISIBLE = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        Log.e(TAG, "executed at " + new Date()
            .toString());
        mHandler.sendEmptyMessage(type);
      }
    }).start();
  }

  /**
   * Created without an explicit Looper, so it binds to the Looper of the thread that constructs
   * the receiver. handleMessage only defers to the base Handler.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };

  /**
   * Divides epoch milliseconds by 1000, so the stored time and the threshold must both be in
   * seconds. The comparison is strict: a gap exactly equal to ONEHOUR returns false.
   */
  private boolean isClean_Morethan1hour() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getCleanTime(mContext);
    return seconds - lastTime > Constants.ONEHOUR;
  }

  /**
   * The CD checks read a separate cooldown timestamp rather than the last-action time, so a
   * reminder can be held back even when the action itself is overdue.
   */
  private boolean isClean_CD_1() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getCleanCDTime_1(mContext);
    return seconds - lastTime > Constants.SIXHOURS;
  }

  /**
   * Reads the same getCleanTime value as isClean_Morethan1hour and differs only in the THREEDAYS
   * threshold.
   */
  private boolean isClean_Morethan3days() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getCleanTime(mContext);
    return seconds - lastTime > Constants.THREEDAYS;
  }

  /**
   * Uses the second clean cooldown timestamp with the same THREEDAYS span as
   * isClean_Morethan3days.
   */
  private boolean isClean_CD_2() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getCleanCDTime_2(mContext);
    return seconds - lastTime > Constants.THREEDAYS;
  }

  private boolean isCpu_Morethan1hour() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getCpuTime(mContext);
    return seconds - lastTime > Constants.ONEHOUR;
  }

  private boolean isCpu_CD() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getCpuCDTime(mContext);
    return seconds - lastTime > Constants.SIXHOURS;
  }

  private boolean isBoost_Morethan1hour() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getBoostTime(mContext);
    return seconds - lastTime > Constants.ONEHOUR;
  }

  /**
   * Shares getBoostTime with the one-hour check and only shortens the threshold to FOURTYMIN.
   */
  private boolean isBoost_Morethan40minutes() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getBoostTime(mContext);
    return seconds - lastTime > Constants.FOURTYMIN;
  }

  private boolean isBoost_CD() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getBoostCDTime(mContext);
    return seconds - lastTime > Constants.SIXHOURS;
  }

  private boolean isBattery_Morethan1hour() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getBatteryTime(mContext);
    return seconds - lastTime > Constants.ONEHOUR;
  }

  /**
   * Shares getBatteryTime with the one-hour check, using the shorter TENMIN threshold.
   */
  private boolean isBattery_Morethan10minutes() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getBatteryTime(mContext);
    return seconds - lastTime > Constants.TENMIN;
  }

  /**
   * Logs both operands before comparing, so a wrong stored unit shows up as a mismatch in
   * magnitude in the log.
   */
  private boolean isBattery_CD() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getBatteryCDTime(mContext);
    Log.e("AlarmReceiver", seconds + "");
    Log.e("AlarmReceiver", "::::" + lastTime);
    return seconds - lastTime > Constants.SIXHOURS;
  }

  private boolean isSecurity_Morethan4days() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getSecurityTime(mContext);
    return seconds - lastTime > Constants.FOURDAYS;
  }

  /**
   * Security uses a THREEDAYS cooldown against its own timestamp, shorter than the FOURDAYS
   * last-action threshold above.
   */
  private boolean isSecurity_CD() {
    long seconds = System.currentTimeMillis() / 1000;
    long lastTime = Preferences.getSecurityCDTime(mContext);
    return seconds - lastTime > Constants.THREEDAYS;
  }
}
