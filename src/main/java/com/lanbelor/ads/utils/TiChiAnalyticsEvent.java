package com.lanbelor.ads.utils;

import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdk;

/**
 * Sends the ad-value events and hands each to the app's OnEventSendCallback.
 */
public class TiChiAnalyticsEvent {
    public static void onAc25Event(String eventName) {
        send(eventName, new Bundle());
    }

    public static void onValueEvent(String eventName, double value, String currency) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("currency", currency);
        send(eventName, bundle);
    }

    private static void send(String eventName, Bundle bundle) {
        EventTools.onEvent(eventName, bundle);
        AmberAdSdk.InitialConfig config = AmberAdSdk.getInstance().getInitialConfig();
        if (config != null && config.getOnEventSendCallback() != null) {
            config.getOnEventSendCallback().onEventSend(eventName, bundle);
        }
    }
}
