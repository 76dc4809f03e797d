/*
 * Helpers for the ad-value events. One helper gathers every AdData from the configured ad
 * controllers and copies a matching eCPM onto a loaded ad. Another sends named events, with
 * optional Bundle parameters, to the Firebase and Facebook channels of StatisticalManager. For the
 * value-optimisation path, each send also registers the event name, records it through EventTools
 * and sends a valued Facebook event. The senders that take a rate go through sendEventMulti, so
 * one call may fire zero, one or several identical events. currencyChange rescales a value and
 * swaps its currency from remote config.
 */
package com.lanbelor.ads.value.v3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.EventTools;
import com.lanbelor.ads.utils.FirebaseEventNameManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UAC3Util {

    private UAC3Util(){}

    /**
     * Flattens the ad lists of all controllers into one list, skipping null controllers, null
     * lists and null entries. It returns an empty list when the config has no map.
     */
    public static List<AdData> getAdDataList() {
        List<AdData> dataList = new ArrayList<>();
        Map<String, ControllerData> adMap = AdConfigManager.getInstance().getAdMap();
        if (adMap != null) {
            // Iterates a copy of the map, so changes to the config map made after the copy don't
            // disturb this loop.
            for (Map.Entry<String, ControllerData> entry : new HashMap<>(adMap).entrySet()) {
                if (entry.getValue() != null && entry.getValue().getAdList() != null) {
                    List<AdData> adList = entry.getValue().getAdList();
                    for (AdData adData : adList) {
                        if (adData != null) {
                            dataList.add(adData);
                        }
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Copies the eCPM from the first AdData whose platform, app id and placement id all match the
     * ad. TextUtils.equals treats two nulls as equal. If nothing matches, the ad's eCPM is left
     * unchanged; with duplicates, which one wins follows HashMap iteration order.
     */
    public static void updateEcpm(AbstractAd ad) {
        List<AdData> dataList = getAdDataList();
        for (AdData data : dataList) {
            if (ad.getAdPlatformId() == data.getPlatform()
                    && TextUtils.equals(ad.getSdkAppId(), data.getAppId())
                    && TextUtils.equals(ad.getSdkPlacementId(), data.getPlacementId())) {
                ad.setEcpm(data.getEcpm());
                break;
            }
        }
    }

    public static void sendEvent2Firebase(String eventName, Bundle bundle, double shotRate) {
        sendEventMulti(shotRate, () -> sendEvent2Firebase(eventName, bundle));
    }

    // Runs the action floor(|rate|) times, plus once more with probability equal to the fractional part
    private static void sendEventMulti(double multiShotsRate, Runnable runnable) {
        multiShotsRate = Math.abs(multiShotsRate);
        Random random = new Random(System.currentTimeMillis());
        int multi = (int) multiShotsRate;
        double rand = multiShotsRate - multi;
        // The fraction is truncated to a whole percent before the draw. For rate 2.35, multi is 2
        // and an extra send fires when nextInt(100) is below 35, giving 2 or 3 sends. A rate of
        // 0.004 truncates to 0 percent and sends nothing.
        if (random.nextInt(100) < ((int) (rand * 100))) {
            multi ++;
        }
        // Pre-decrement runs the body exactly multi times, and not at all when multi is 0.
        while (--multi >= 0) {
            runnable.run();
        }
    }

    public static void sendEvent2Firebase(String eventName) {
        sendEvent2Firebase(eventName, null);
    }

    /**
     * Each event goes to both the Firebase and the Facebook channel. A null bundle switches to the
     * overload without parameters rather than passing null on.
     */
    public static void sendEvent2Firebase(String eventName, Bundle bundle) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (bundle == null) {
            StatisticalManager.getInstance().sendEvent(context, StatisticalManager.CHANNEL_FIREBASE, eventName);
            StatisticalManager.getInstance().sendEvent(context, StatisticalManager.CHANNEL_FACEBOOK, eventName);
        } else {
            StatisticalManager.getInstance().sendEvent(context, StatisticalManager.CHANNEL_FIREBASE, eventName, bundle);
            StatisticalManager.getInstance().sendEvent(context, StatisticalManager.CHANNEL_FACEBOOK, eventName, bundle);
        }
        log("sendEvent2Firebase#eventName:" + eventName + ",bundle:" + bundle);
    }

    /**
     * Each shot repeats all three steps: registering the name as a dynamic event name, recording
     * it through EventTools, and sending the valued Facebook event.
     */
    public static void sendEvent2AEO(String eventName, double value, Bundle bundle, double shotRate) {
        sendEventMulti(shotRate, () -> {
            FirebaseEventNameManager.addDynamicEventName(eventName);
            EventTools.onEvent(eventName, bundle);
            sendAEOEvent2Facebook(eventName, value, bundle);
        });
    }

    /**
     * Only sends when bundle is non-null; with a null bundle nothing is sent or logged.
     */
    private static void sendAEOEvent2Facebook(String eventName, double value, Bundle bundle) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (bundle != null) {
            log("sendEvent2Facebook#eventName:" + eventName + ",bundle:" + bundle);
            FacebookEvent.getInstance().sendEvent(context, false, eventName, value, bundle);
        }
    }

    public static void log(String msg) {
        AmberAdLog.i("UAC3Event==>" + msg);
    }

    /**
     * Only event names containing "_ac30_" are converted; any other name returns value and
     * currency unchanged. A null eventName throws.
     */
    public static TwoTuple<Double, String> currencyChange(String eventName, double value, String currency) {
        if (eventName.contains("_ac30_")) {
            log(String.format("货币单位切换 - 初始 eventName = %s ; value = %s ; currency = %s ; ", eventName, value, currency));
            try {
                String lib_ad_uac30_exchange_rate = RemoteConfig.getString("lib_ad_uac30_exchange_rate");
                log(String.format("货币单位切换 - 远程配置 %s:%s", "lib_ad_uac30_exchange_rate", lib_ad_uac30_exchange_rate));
                // The remote string must be a JSON object with "currency" and "exchange_rate". Any
                // parse or lookup failure is caught and the inputs come back unchanged, since
                // value and currency are reassigned only after both fields have been read.
                JSONObject jsonObject = new JSONObject(lib_ad_uac30_exchange_rate);
                String newCurrency = jsonObject.getString("currency");
                double exchangeRate = jsonObject.getDouble("exchange_rate");
                // For example, value 2.0 with exchange_rate 7.0 becomes 14.0 in the configured
                // currency.
                value *= exchangeRate;
                currency = newCurrency;
                log(String.format("货币单位切换 - 转换结果 ; exchange_rate = %s ; exchange_value = %s ; currency = %s ; ", exchangeRate, value, currency));
            } catch (Exception e) {
                log("货币单位切换 - 远程配置:解析错误");
                e.printStackTrace();
            }
            log(String.format("货币单位切换 - 最终提交 eventName = %s ; value = %s ; currency = %s ; ", eventName, value, currency));
        }
        return new TwoTuple<>(value, currency);
    }

    /**
     * Pair returned by currencyChange, with the value in first and the currency in second; both
     * fields are final and set only by the constructor.
     */
    public static class TwoTuple<A, B> {
        public final A first;
        public final B second;

        public TwoTuple(A a, B b) {
            this.first = a;
            this.second = b;
        }

        @Override
        public String toString() {
            return "(" + first + ", " + second + ")";
        }
    }
}
