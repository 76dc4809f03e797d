/*
 * Decides when to fire two remote-configured ad-value events from a list of impression records
 * shared with UAC3EventManager. Each entry point first picks a tier, "high", "enough" or "normal",
 * based on which total-value flag events have already been sent. It reads that tier's thresholds
 * from JSON remote config, then sums impression values from a persisted start index to the end of
 * the list. It sends through UAC3Util.sendEvent2Firebase with the tier's multi-shot rate. After a
 * send, the persisted start index moves forward so the next sum covers only newer impressions; the
 * impression path also keeps and resets per-type counters.
 */
package com.lanbelor.ads.value.v3_2;

import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.UAC3EventManager;
import com.lanbelor.ads.value.v3.UAC3Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UAC3Event {

    private static final UAC3Event sInstance = new UAC3Event();

    private UAC3Event(){}

    public static UAC3Event getInstance() {
        return sInstance;
    }

    /**
     * Synchronized on the singleton, so the value and impression checks never interleave. A null
     * or malformed config, or a missing tier or field, throws; the exception is caught and printed
     * here, and nothing is sent.
     */
    public synchronized void trySendUserAdValueEvent() {
        String remoteConfig = RemoteConfig.getString("ecpm_user_ad_value_ac30_new");
        UAC3Util.log(String.format("远程配置 %s:%s", "ecpm_user_ad_value_ac30_new", remoteConfig));
        try {
            if (UAC3Preference.get().hasEventSent("ecpm_user_ad_total_value_high")) {
                trySendUserAdValueEvent("ecpm_user_ad_value_ac30_new", remoteConfig, "high");
            } else if (UAC3Preference.get().hasEventSent("ecpm_user_ad_total_value_enough")) {
                trySendUserAdValueEvent("ecpm_user_ad_value_ac30_new", remoteConfig, "enough");
            } else {
                trySendUserAdValueEvent("ecpm_user_ad_value_ac30_new", remoteConfig, "normal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trySendUserAdValueEvent(String eventName, String remoteConfig, String type) throws JSONException {
        JSONObject newJsonObject = new JSONObject(remoteConfig);
        // getString returns the tier's value as text, so this works whether the tier is stored as
        // a nested object or as a JSON string.
        JSONObject newCoreJsonObject = new JSONObject(newJsonObject.getString(type));
        double threshold = newCoreJsonObject.getDouble("value_threshold");
        // A non-positive value_threshold disables the event for this tier.
        if (threshold <= 0) {
            return;
        }
        double intervalTime = newCoreJsonObject.getDouble("interval_time");
        double multiShotsRate = newCoreJsonObject.getDouble("multi_shots_rate");
        double sum = 0;
        int index = UAC3Preference.get().getStartCalculateValueIndex();
        while (index < getDataList().size()) {
            sum += getDataList().get(index).getValue();
            index ++;
        }
        // interval_time is in minutes, measured from the SDK's first open time, so 30 means
        // 1,800,000 ms. For example, with value_threshold 0.5 and new records worth 0.2 and 0.4,
        // the sum 0.6 passes once 30 minutes have elapsed.
        if (sum >= threshold && System.currentTimeMillis() - AmberAdSdk.getInstance().getFirstOpenTime() >= intervalTime * 60 * 1000) {
            UAC3Util.sendEvent2Firebase(eventName, buildValueBundle(eventName, type, sum, multiShotsRate), multiShotsRate);
            // Moving the start index to the current list size makes the next check count only
            // later records. If either condition fails, the index stays put and the sum keeps
            // growing.
            UAC3Preference.get().updateStartCalculateValueIndex(getDataList().size());
        }
    }

    /**
     * The counter for this ad's type is incremented and saved before the config is read, so the
     * count persists even when the config is unusable. Type id 3 counts as interstitial; every
     * other type counts as non-interstitial.
     */
    public synchronized void trySendUserTotalAdImpEvent(AbstractAd ad) {
        int nativeCount = UAC3Preference.get().getNotInterstitialImpCount();
        int interstitialCount = UAC3Preference.get().getInterstitialImpCount();
        if (ad.getAdTypeId() == 3) {
            interstitialCount ++;
            UAC3Preference.get().updateInterstitialImpCount(interstitialCount);
        } else {
            nativeCount ++;
            UAC3Preference.get().updateNotInterstitialImpCount(nativeCount);
        }
        String remoteConfig = RemoteConfig.getString("ecpm_user_ad_imp_ac30_new");
        UAC3Util.log(String.format("远程配置 %s:%s", "ecpm_user_ad_imp_ac30_new", remoteConfig));
        UAC3Util.log(String.format("%s 累计值为 插屏:%d、非插屏:%d", "ecpm_user_ad_imp_ac30_new", interstitialCount, nativeCount));
        try {
            if (UAC3Preference.get().hasEventSent("ecpm_user_ad_total_value_high")) {
                trySendUserTotalAdImpEvent("ecpm_user_ad_imp_ac30_new", remoteConfig, "high", interstitialCount, nativeCount);
            } else if (UAC3Preference.get().hasEventSent("ecpm_user_ad_total_value_enough")) {
                trySendUserTotalAdImpEvent("ecpm_user_ad_imp_ac30_new", remoteConfig, "enough", interstitialCount, nativeCount);
            } else {
                trySendUserTotalAdImpEvent("ecpm_user_ad_imp_ac30_new", remoteConfig, "normal", interstitialCount, nativeCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trySendUserTotalAdImpEvent(String eventName, String remoteConfig, String type, int interstitialCount, int nativeCount) throws JSONException {
        JSONObject newJsonObject = new JSONObject(remoteConfig);
        JSONObject newCoreJsonObject = new JSONObject(newJsonObject.getString(type));
        int threshold = newCoreJsonObject.getInt("imp_threshold");
        // Weighted impression count. For example, 4 non-interstitial at coefficient 1 plus 2
        // interstitial at coefficient 3 gives 10, which meets an imp_threshold of 10.
        if (nativeCount * newCoreJsonObject.getInt("native_coefficient") + interstitialCount * newCoreJsonObject.getInt("interstitial_coefficient") >= threshold) {
            int index = UAC3Preference.get().getStartCalculateImpIndex();
            double sum = 0;
            while (index < getDataList().size()) {
                sum += getDataList().get(index).getValue();
                index ++;
            }
            // With no positive value to report, the counters are reset but the start index is not
            // advanced, so the count must build up again before another try.
            if (sum <= 0) {
                UAC3Preference.get().updateInterstitialImpCount(0);
                UAC3Preference.get().updateNotInterstitialImpCount(0);
                return;
            }
            double intervalTime = newCoreJsonObject.getDouble("interval_time");
            // If the interval has not yet elapsed, counters and index are left as they are, so the
            // next impression re-checks with a larger count.
            if (System.currentTimeMillis() - AmberAdSdk.getInstance().getFirstOpenTime() >= intervalTime * 60 * 1000) {
                double multiShotsRate = newCoreJsonObject.getDouble("multi_shots_rate");
                UAC3Util.sendEvent2Firebase(eventName, buildValueBundle(eventName, type, sum, multiShotsRate), multiShotsRate);
                // index now equals the list size reached by the summing loop, so the next sum
                // starts after the records just reported.
                UAC3Preference.get().updateStartCalculateImpIndex(index);
                UAC3Preference.get().updateInterstitialImpCount(0);
                UAC3Preference.get().updateNotInterstitialImpCount(0);
            }
        }
    }

    /**
     * Adds the tier name under "type" to the bundle built by UAC3EventManager.
     */
    private Bundle buildValueBundle(String eventName, String type, double sum, double multiShotsRate) {
        Bundle bundle = UAC3EventManager.getInstance().buildValueBundle(eventName, sum, multiShotsRate);
        bundle.putString("type", type);
        return bundle;
    }

    /**
     * The value and impression paths read this same list, each with its own persisted start index.
     */
    public List<AdImpressionInfo> getDataList() {
        return UAC3EventManager.getInstance().getDataList();
    }
}
