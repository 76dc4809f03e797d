/*
 * Reacts to system broadcasts, mainly ACTION_TIME_TICK, which arrives once a minute. When the
 * device is idle in portrait with no activities, the reminder is not showing, the network is up,
 * and at least ten minutes have passed since the last push check, it refreshes three widgets and
 * starts TimeTickerService through NotificationUiService. Every tick with the screen on also
 * refreshes the phone widget. Each broadcast then fires at most one pending install-age tracking
 * event and calls PixalateDataHelper.loadPixalateData.
 */
package com.pririvo.mvp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pririvo.CleanApplication;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.pririvo.mvp.ui.notification.NotificationUiService;

public class TimeTickerReceiver extends BroadcastReceiver {

  /**
   * 10 × 60 × 1000 = 600,000 milliseconds, the minimum gap between push checks.
   */
  public static final int CHECK_TIME_SPACE = 10 * 60 * 1000;
  public static final int CHECK_TIME_MIN = 10;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null && intent.getAction() != null) {
      long currentTime = System.currentTimeMillis();
      long firstInstallTime = CleanToolUtils.getAppFirstInstallTime(context);
      if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
        // Work runs only in portrait and while the app's activity count is zero.
        if (context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT
            && CleanApplication.getInstance().getActivityCount() == 0) {
          if (currentTime - Preferences.getLastCheckPushTime(context) > CHECK_TIME_SPACE) {
            if (CleanApplication.getInstance().ismRemindActivityIsNotShow()) {
              //update last check time, if is network available
              if (!NetWorkUtil.isNetworkAvailable(context)) {
                // This early return also skips the phone widget refresh, the install-age events
                // and loadPixalateData for this broadcast.
                return;
              }
              if (CleanApplication.isIsScreenOpen()) {
                // The 3000 ms guard waits until at least three seconds after the screen was turned
                // on before doing the heavier refresh.
                if (currentTime - CleanApplication.getLastOpenScreenTime() > 3000) {
                  CleanToolUtils.updateStorageWidget(context);
                  CleanToolUtils.updateBoostWidget(context);
                  CleanToolUtils.updateTemperatureWidget(context);
                  Intent serviceIntent = new Intent(context, TimeTickerService.class);
                  serviceIntent.putExtra("IS_UNINSTALL_ACTION", false);
                  NotificationUiService.deliverService(context, serviceIntent);
                  // Recorded only after the service was delivered, so a skipped pass is retried on
                  // the next tick.
                  Preferences.updateLastCheckoutTime(context);
                }
              }
            }
          }
        }
        // Refreshed on every tick while the screen is on, independent of the ten-minute gate
        // above.
        if (CleanApplication.isIsScreenOpen()) {
          CleanToolUtils.updatePhoneWidget(context);
        }
      }
      // This block runs for any action, not only ticks. The else-if chain sends at most one event
      // per broadcast, and each switch is cleared once sent. For an install 25 hours old with both
      // switches still on, the 20-minute event fires now and the 24-hour event on the next
      // broadcast. The TimeTickerService constants are multiplied by 1000 for the millisecond
      // comparison.
      if (Preferences.get20MInstallSwitch(context)
          && currentTime - firstInstallTime > TimeTickerService.ONE_MIN * 20 * 1000) {
        Preferences.set20MInstallSwitch(context, false);
        TrackEvent.sendSensitivityEvent(context, "user_activiy_20min");
      } else if (Preferences.get24HInstallSwitch(context)
          && currentTime - firstInstallTime > TimeTickerService.ONE_DAY * 1000) {
        Preferences.set24HInstallSwitch(context, false);
        TrackEvent.sendSensitivityEvent(context, "user_activiy_24h");
      } else if (Preferences.get3DInstallSwitch(context)
          && currentTime - firstInstallTime > TimeTickerService.ONE_DAY * 3 * 1000) {
        Preferences.set3DInstallSwitch(context, false);
        TrackEvent.sendSensitivityEvent(context, "user_activiy_3day");
      } else if (Preferences.get7DInstallSwitch(context)
          && currentTime - firstInstallTime > TimeTickerService.ONE_DAY * 7 * 1000) {
        Preferences.set7DInstallSwitch(context, false);
        TrackEvent.sendSensitivityEvent(context, "user_activiy_7day");
      }
      PixalateDataHelper.loadPixalateData(context);
    }
  }
}
