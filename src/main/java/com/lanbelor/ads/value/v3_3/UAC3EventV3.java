/*
 * Reads a remote-config JSON object whose "value_threshold" array lists fractional thresholds. For
 * each threshold it sums the values in the shared ad impression list, starting from a stored index
 * kept for that threshold. When the sum reaches the threshold, it sends a Firebase event named
 * after the threshold's decimal digits and moves the stored index to the current list size, so the
 * next event counts only later impressions. The constructor registers an event controller whose
 * pattern matches those generated names.
 */
package com.lanbelor.ads.value.v3_3;

import android.os.Bundle;

import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.utils.statistical.RegexEventControllerAlways;
import com.lanbelor.ads.value.v3.UAC3EventManager;
import com.lanbelor.ads.value.v3.UAC3Util;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UAC3EventV3 {

    private static final String REMOTE_CONFIG_USER_VALUE_EVENT_V3 = "ecpm_user_ad_value_ac30_X";

    private static final UAC3EventV3 sInstance = new UAC3EventV3();

    private UAC3EventV3() {
        // The singleton is built at class load, so this controller is added exactly once, and its
        // pattern matches every name built below, such as ecpm_user_ad_value_ac30_05.
        FirebaseEvent.getInstance().addEventController(
                new RegexEventControllerAlways("ecpm_user_ad_value_ac30_\\d+$"));
    }

    public static UAC3EventV3 getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so two callers cannot both read the same stored index and send the same event
     * twice. Any JSON error, such as an unparsable config, a missing key or a non-numeric entry,
     * is swallowed and ends processing of the remaining thresholds.
     */
    public synchronized void trySendUserAdValueEvent() {
        String eventConfig = RemoteConfig.getString(REMOTE_CONFIG_USER_VALUE_EVENT_V3);
        UAC3Util.log(String.format("远程配置 %s:%s", REMOTE_CONFIG_USER_VALUE_EVENT_V3, eventConfig));
        try {
            JSONObject jsonObject = new JSONObject(eventConfig);
            JSONArray jsonArray = jsonObject.getJSONArray("value_threshold");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    trySendUserAdValueEvent(jsonArray.getDouble(i));
                }
            }
        } catch (JSONException ignore) { }
    }

    private void trySendUserAdValueEvent(double valueThreshold) {
        // Example: 0.050 becomes "0.05", giving a dot at position 1 and the suffix "05". A whole
        // number like 1.0 becomes "1", which has no dot and is also outside the range checked
        // below.
        String plain = BigDecimal.valueOf(valueThreshold).stripTrailingZeros().toPlainString();
        int index = plain.indexOf(".");
        if (valueThreshold > 0 && valueThreshold < 1 && index != -1) {
            // the decimal digits of the threshold identify the event
            String value = plain.substring(index + 1);
            String eventName = "ecpm_user_ad_value_ac30_" + value;
            int startCalculateValueIndex = UAC3PreferenceV3.get().getStartCalculateValueIndex(value);
            double sum = 0;
            // If the stored index is at or beyond the list size, the loop does not run and the sum
            // stays 0.
            for (int i = startCalculateValueIndex; i < getDataList().size(); i++) {
                sum += getDataList().get(i).getValue();
            }

            if (sum >= valueThreshold) {
                Bundle bundle = UAC3EventManager.getInstance().buildValueBundle(eventName, sum);
                UAC3Util.sendEvent2Firebase(eventName, bundle);
                // Storing the size rather than the last index used means every impression summed
                // here is excluded from the next check of this threshold.
                UAC3PreferenceV3.get().updateStartCalculateValueIndex(value, getDataList().size());
            }
        }
    }

    public List<AdImpressionInfo> getDataList() {
        return UAC3EventManager.getInstance().getDataList();
    }

}
