package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renrafen.lib.statistical.EventAble;
import com.renrafen.lib.statistical.StatisticalManager;

/**
 * The Facebook statistics channel. This build has no Facebook app-events SDK: the events are
 * written to the log.
 */
public class FacebookEvent implements EventAble {

    private static final String TAG = "FacebookEvent";
    private static final FacebookEvent sInstance = new FacebookEvent();

    private String mAppId;

    private FacebookEvent() {
    }

    public static FacebookEvent getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
        Log.i(TAG, "init appId=" + appId);
    }

    /**
     * Reports the install's deferred deep link; without the SDK there is none to report.
     */
    public void sendAnalysisByDeepLink() {
        Log.i(TAG, "sendAnalysisByDeepLink appId=" + mAppId);
    }

    @Override
    public int getChannel() {
        return StatisticalManager.CHANNEL_FACEBOOK;
    }

    @Override
    public void sendEvent(Context context, boolean sensitive, String eventName, Bundle bundle) {
        Log.i(TAG, "event " + eventName + " " + bundle);
    }

    public void sendEvent(Context context, boolean sensitive, String eventName, double value, Bundle bundle) {
        Log.i(TAG, "event " + eventName + " value=" + value + " " + bundle);
    }
}
