package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renrafen.lib.statistical.EventAble;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.extra.DefaultEventController;
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Firebase statistics channel, written to the log. An event that an "always" controller
 * claims is sent; any other goes out only if the default controller (when set) wants it.
 */
public class FirebaseEvent implements EventAble {

    private static final String TAG = "FirebaseEvent";
    private static final FirebaseEvent sInstance = new FirebaseEvent();

    private DefaultEventController mDefaultEventController;
    private final List<EventControllerAlways> mControllers = new CopyOnWriteArrayList<>();

    private FirebaseEvent() {
    }

    public static FirebaseEvent getInstance() {
        return sInstance;
    }

    public void setDefaultEventController(DefaultEventController controller) {
        mDefaultEventController = controller;
    }

    public void addEventController(EventControllerAlways controller) {
        mControllers.add(controller);
    }

    public void updateUserProperty(String key, String value) {
        Log.i(TAG, "user property " + key + "=" + value);
    }

    @Override
    public int getChannel() {
        return StatisticalManager.CHANNEL_FIREBASE;
    }

    @Override
    public void sendEvent(Context context, boolean sensitive, String eventName, Bundle bundle) {
        if (needSend(context, eventName)) {
            Log.i(TAG, "event " + eventName + " " + bundle);
        }
    }

    boolean needSend(Context context, String eventName) {
        for (EventControllerAlways controller : mControllers) {
            if (controller.needController(context, eventName)) {
                return true;
            }
        }
        return mDefaultEventController == null || mDefaultEventController.needSend(context, eventName);
    }
}
