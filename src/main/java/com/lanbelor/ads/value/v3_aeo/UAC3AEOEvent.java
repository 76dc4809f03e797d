/*
 * Reads a remote-config JSON array of event rules and, for each rule, adds up impression values
 * from the shared list until its threshold is met. It then reports the sum, multiplied by the
 * rule's value rate, through UAC3Util.sendEvent2AEO. Single events sum from the start of the list
 * each time and are flagged as sent, so they fire at most once. Repeating events resume from a
 * stored index that moves past the impressions already consumed. An optional time limit, in hours
 * after first open, ends the sum at the first impression later than that window.
 */
package com.lanbelor.ads.value.v3_aeo;

import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.UAC3EventManager;
import com.lanbelor.ads.value.v3.UAC3Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UAC3AEOEvent {

    private static final String REMOTE_CONFIG_USER_VALUE_EVENT_V3_AEO = "user_value_event_config";

    private static final UAC3AEOEvent sInstance = new UAC3AEOEvent();

    private UAC3AEOEvent() {
    }

    public static UAC3AEOEvent getInstance() {
        return sInstance;
    }

    /**
     * Any exception, such as bad JSON or a missing required key like time_limit or single_event,
     * stops this rule and all later ones, while earlier rules have already run. value_rate is the
     * only optional key and defaults to 1.
     */
    public synchronized void trySendUserAdValueEvent() {
        String eventConfig = RemoteConfig.getString(REMOTE_CONFIG_USER_VALUE_EVENT_V3_AEO);
        UAC3Util.log(String.format("远程配置 %s:%s", REMOTE_CONFIG_USER_VALUE_EVENT_V3_AEO, eventConfig));
        try {
            JSONArray eventsJsonArray = new JSONArray(eventConfig);
            for (int i = 0; i < eventsJsonArray.length(); i++) {
                JSONObject jsonObject = eventsJsonArray.getJSONObject(i);
                double valueThreshold = jsonObject.getDouble("value_threshold");
                double multiShotsRate = jsonObject.getDouble("multi_shots_rate");
                String eventName = jsonObject.getString("event_name");
                double timeLimit = jsonObject.getDouble("time_limit");
                boolean singleEvent = "true".equalsIgnoreCase(jsonObject.getString("single_event"));
                double valueRate = 1.0D;
                if (jsonObject.has("value_rate")) {
                    valueRate = jsonObject.getDouble("value_rate");
                }
                trySendUserAdValueEventRemix(singleEvent, valueThreshold, multiShotsRate, eventName, timeLimit, valueRate);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    private void trySendUserAdValueEventRemix(boolean singleEvent, double valueThreshold, double multiShotsRate, String eventName, double timeLimit, double valueRate) {
        if (singleEvent) {
            if (UAC3PreferenceAEO.get().hasEventSent(eventName)) {
                return;
            }
        }
        // A threshold of zero or less disables the rule entirely.
        if (valueThreshold > 0) {
            int startCalculateValueIndex = UAC3PreferenceAEO.get().getStartCalculateValueIndex(eventName);
            if (singleEvent) {
                startCalculateValueIndex = 0;
            }
            double sum = 0;
            // startCalculateValueIndex counts the items consumed. Example with threshold 1.0 and
            // values 0.4, 0.7, 0.5 from index 0: after 0.4 the index is 1; after 0.7 the sum is
            // 1.1 and the index is 2, so the loop stops and 0.5 is left for the next round.
            for (int i = startCalculateValueIndex; i < getDataList().size(); i++) {
                if (timeLimit > 0) {
                    long thisTimestamp = getDataList().get(i).getTimestamp();
                    // The limit is converted from hours to milliseconds, so 24 means 86,400,000 ms
                    // after first open. The first impression past it ends the loop without
                    // advancing the index, and later entries are not examined.
                    if (thisTimestamp > AmberAdSdk.getInstance().getFirstOpenTime() + timeLimit * 3600 * 1000) {
                        break;
                    } else {
                        sum += getDataList().get(i).getValue();
                    }
                } else {
                    sum += getDataList().get(i).getValue();
                }
                startCalculateValueIndex++;
                // Stopping as soon as the threshold is met means each send consumes only as many
                // impressions as needed.
                if (sum >= valueThreshold) {
                    break;
                }
            }
            UAC3Util.log(String.format("%s-累积价值 %s", eventName, sum));
            if (sum >= valueThreshold) {
                UAC3Util.log(String.format("%s-累积价值达标 sum=%s;valueThreshold=%s;multiShotsRate=%s;valueRate=%s", eventName, sum, valueThreshold, multiShotsRate, valueRate));
                UAC3Util.log(String.format("%s-累积价值达标-timeLimit符合条件 %s", eventName, timeLimit));
                Bundle bundle = buildValueBundle(eventName, sum * valueRate, multiShotsRate);
                // The threshold is checked against the raw sum, but the reported value is scaled;
                // for example, 1.1 × 0.5 reports 0.55.
                UAC3Util.sendEvent2AEO(eventName, sum * valueRate, bundle, multiShotsRate);
                // Nothing is stored when the threshold is missed, so the next call sums again from
                // the same index. Single events store only the flag, never the index.
                if (singleEvent) {
                    UAC3PreferenceAEO.get().setEventHasSent(eventName);
                } else {
                    UAC3PreferenceAEO.get().updateStartCalculateValueIndex(eventName, startCalculateValueIndex);
                }
            }
        }
    }

    private Bundle buildValueBundle(String eventName, double sum, double multiShotsRate) {
        return UAC3EventManager.getInstance().buildValueBundle(eventName, sum, multiShotsRate);
    }

    private List<AdImpressionInfo> getDataList() {
        return UAC3EventManager.getInstance().getDataList();
    }
}
