package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event to every registered channel whose bit is in the mask (4 Firebase, 16 Facebook;
 * Integer.MAX_VALUE all). Sensitive events are dropped once the user refused data collection.
 */
public class StatisticalManager {

    public static final int CHANNEL_FIREBASE = 4;
    public static final int CHANNEL_FACEBOOK = 16;

    private static final StatisticalManager sInstance = new StatisticalManager();

    private final List<EventAble> mEventAbles = new CopyOnWriteArrayList<>();

    private StatisticalManager() {
    }

    public static StatisticalManager getInstance() {
        return sInstance;
    }

    public void addEventAble(EventAble eventAble) {
        if (!mEventAbles.contains(eventAble)) {
            mEventAbles.add(eventAble);
        }
    }

    public void sendAllEvent(Context context, boolean sensitive, String eventName) {
        sendEvent(context, Integer.MAX_VALUE, sensitive, eventName, null);
    }

    public void sendAllEvent(Context context, boolean sensitive, String eventName, Map<String, String> params) {
        sendEvent(context, Integer.MAX_VALUE, sensitive, eventName, toBundle(params));
    }

    public void sendAllEvent(Context context, String eventName, Map<String, String> params) {
        sendAllEvent(context, false, eventName, params);
    }

    public void sendEvent(Context context, int channels, String eventName) {
        sendEvent(context, channels, false, eventName, null);
    }

    public void sendEvent(Context context, int channels, String eventName, Map<String, String> params) {
        sendEvent(context, channels, false, eventName, toBundle(params));
    }

    public void sendEvent(Context context, int channels, String eventName, Bundle bundle) {
        sendEvent(context, channels, false, eventName, bundle);
    }

    public void sendEvent(Context context, int channels, boolean sensitive, String eventName, Bundle bundle) {
        if (sensitive && PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            return;
        }
        for (EventAble eventAble : mEventAbles) {
            if ((channels & eventAble.getChannel()) != 0) {
                eventAble.sendEvent(context, sensitive, eventName, bundle);
            }
        }
    }

    private static Bundle toBundle(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
