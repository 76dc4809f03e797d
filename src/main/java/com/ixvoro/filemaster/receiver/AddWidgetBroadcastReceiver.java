package com.ixvoro.filemaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririvo.constant.TrackEvent;

import java.util.HashMap;

/**
 * Callback of WidgetFunctionActivity's pin request: the launcher sends it once the widget named by
 * "type" (widget1..7) is on the home screen; it reports that with the page it came "from".
 */
public class AddWidgetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", intent.getStringExtra("type"));
        params.put("from", intent.getStringExtra("from"));
        TrackEvent.sendNewEvent(context, "widget_add_success", params);
    }
}
