/*
 * Sends one-shot value events for remote-config rules once each rule's time window after first app
 * open has closed. Public calls only post a check message to a dedicated background thread. Each
 * check sums impression values up to the rule's deadline, sends the sum multiplied by the value
 * rate through UAC3Util.sendEvent2AEO when it meets the threshold, and marks the event as sent.
 * Every check then reschedules itself five minutes later, so once started the checks keep
 * repeating. Sent flags are stored under their own prefix in the shared preferences.
 */
package com.lanbelor.ads.value.v3_vo;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.UAC3EventManager;
import com.lanbelor.ads.value.v3.UAC3Preference;
import com.lanbelor.ads.value.v3.UAC3Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class UAC3VOEvent {

    private static final String REMOTE_CONFIG_USER_VALUE_EVENT_4_VO = "user_value_event_config_4_vo";

    private static final String TAG = UAC3VOEvent.class.getSimpleName();

    private static final UAC3VOEvent sInstance = new UAC3VOEvent();

    private UAC3VOEvent() {
    }

    public static UAC3VOEvent getInstance() {
        return sInstance;
    }

    // 最小定时器
    private static final HandlerThread sWorkThread = new HandlerThread("UAC3VOEvent");

    /**
     * Bound to the work thread's looper, so every check runs one at a time on that thread rather
     * than on the caller's thread.
     */
    private static final Handler sWorkHandler;

    static {
        sWorkThread.start();
        sWorkHandler = new Handler(sWorkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // MSG_WHAT_CHECK_VALUE is declared below, but as a constant int it is inlined, so
                // its position after this block does not matter.
                if (msg.what == MSG_WHAT_CHECK_VALUE) {
                    getInstance().innerTrySendUserAdValueEvent();
                    // Rescheduling after every check keeps a 300,000 ms loop going, and ping
                    // replaces any pending message so only one check stays queued.
                    getInstance().ping(TimeUnit.MINUTES.toMillis(5));
                }
            }
        };
    }

    private static final int MSG_WHAT_CHECK_VALUE = 0;

    public void ping() {
        ping(0L);
    }

    /**
     * Removing pending messages first collapses repeated pings into one: many ping() calls before
     * a check runs produce a single immediate check and restart the five-minute cycle.
     */
    private void ping(long duration) {
        if (sWorkHandler.hasMessages(MSG_WHAT_CHECK_VALUE)) {
            sWorkHandler.removeMessages(MSG_WHAT_CHECK_VALUE);
        }
        Message msg = sWorkHandler.obtainMessage();
        msg.what = MSG_WHAT_CHECK_VALUE;
        sWorkHandler.sendMessageDelayed(msg, duration);
    }

    /**
     * Returns at once; the actual check runs later on the work thread.
     */
    public void trySendUserAdValueEvent() {
        ping();
    }

    /**
     * A missing value_threshold becomes 0, and a missing multi_shots_rate or value_rate becomes 1.
     * A missing event_name or time_limit throws and ends the loop, skipping all later rules.
     */
    private synchronized void innerTrySendUserAdValueEvent() {
        String eventConfig = RemoteConfig.getString(REMOTE_CONFIG_USER_VALUE_EVENT_4_VO);
        log(String.format("远程配置 %s:%s", REMOTE_CONFIG_USER_VALUE_EVENT_4_VO, eventConfig));
        try {
            JSONArray eventsJsonArray = new JSONArray(eventConfig);
            JSONObject each;
            for (int i = 0; i < eventsJsonArray.length(); i++) {
                each = eventsJsonArray.getJSONObject(i);
                double valueThreshold = 0D;
                try {
                    valueThreshold = each.getDouble("value_threshold");
                } catch (Exception ignore) {
                    // ignore
                }

                double multiShotsRate = 1D;
                try {
                    multiShotsRate = each.getDouble("multi_shots_rate");
                } catch (Exception ignore) {
                    // ignore
                }

                String eventName = each.getString("event_name");

                double timeLimit = each.getDouble("time_limit");

                double valueRate = 1D;
                try {
                    valueRate = each.getDouble("value_rate");
                } catch (Exception ignore) {
                    // ignore
                }

                trySendSingleUserAdValueEvent(eventName, timeLimit, valueThreshold, valueRate, multiShotsRate);
            }
        } catch (Exception ignore) {
        }
    }

    private void trySendSingleUserAdValueEvent(String eventName, double timeLimit, double valueThreshold, double valueRate, double multiShotsRate) {
        log(String.format("trySendSingleUserAdValueEvent eventName:%s,timeLimit:%.1f,valueThreshold:%.1f,valueRate:%.1f,multiShotsRate:%.1f", eventName, timeLimit, valueThreshold, valueRate, multiShotsRate));
        if (Preference.hasEventSent(eventName)) {
            log("hasEventSent");
            return;
        }

        // Example: with a first open at T and a time_limit of 48, the deadline is T + 172,800,000
        // ms. A limit of zero or less never passes the check, so such a rule is never sent.
        long deadLine = (long) (AmberAdSdk.getInstance().getFirstOpenTime() + timeLimit * 3600 * 1000);
        if (timeLimit > 0 && System.currentTimeMillis() >= deadLine) {
            double sum = 0D;
            // Copied so the loop sums over a fixed snapshot of the shared list.
            List<AdImpressionInfo> dataList = new ArrayList<>(UAC3EventManager.getInstance().getDataList());
            AdImpressionInfo each;
            for (int i = 0; i < dataList.size(); i++) {
                each = dataList.get(i);
                long dataTime = each.getTimestamp();
                // The first impression after the deadline ends the sum, and later entries are not
                // examined.
                if (dataTime > deadLine) {
                    break;
                } else {
                    sum += each.getValue();
                }
            }

            log("sum:" + sum);
            // Requiring a positive sum means even a zero threshold needs some value. A rule with
            // nothing before its deadline stays unsent and is checked again every cycle.
            if (sum > 0 && sum >= valueThreshold) {
                // The reported value is the sum times the rate; for example, 2.0 × 0.8 gives 1.6.
                double cappedSum = sum * valueRate;
                Bundle bundle = UAC3EventManager.getInstance().buildValueBundle(eventName, cappedSum, multiShotsRate);
                UAC3Util.sendEvent2AEO(eventName, cappedSum, bundle, multiShotsRate);
                Preference.setEventHasSent(eventName);
            }
        } else {
            log("not reach deadline");
        }
    }

    private static class Preference {
        /**
         * This prefix separates these sent flags from the AEO family's flags for an event with the
         * same name.
         */
        private static final String KEY_FACEBOOK_VO = "facebook_vo_";

        public static void setEventHasSent(String eventName) {
            UAC3Preference.get().setEventHasSent(KEY_FACEBOOK_VO + eventName);
        }

        public static boolean hasEventSent(String eventName) {
            return UAC3Preference.get().hasEventSent(KEY_FACEBOOK_VO + eventName);
        }
    }

    private void log(String msg) {
        UAC3Util.log(TAG + "=>" + msg);
    }
}
