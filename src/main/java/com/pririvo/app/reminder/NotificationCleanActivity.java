/*
 * Handles a tap on one of the app's notifications without showing a screen: it cancels the tapped
 * notification, records the tap through FcmTopicUtils and TrackEvent, and finishes inside
 * onCreate. Analytics depend on two optional extras, one naming the settings entry tapped and one
 * naming a function that is mapped to a page-level click event.
 */
package com.pririvo.app.reminder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.pririvo.app.utils.FcmTopicUtils;
import com.pririvo.constant.TrackEvent;

import java.util.HashMap;

public class NotificationCleanActivity extends Activity {

    private String notifySettingClickFrom = null;
    public static final String KEY_NOTIFY_SETTING_CLICK_FROM = "notify_clean_from";
    public static final String NOTIFY_SETTING_BOOST = "boost";
    public static final String NOTIFY_SETTING_CLEAN = "clean";
    public static final String NOTIFY_SETTING_CPU = "cpu";
    public static final String NOTIFY_SETTING_SAVER = "saver";
    public static final String NOTIFY_SETTING_CHARGE= "charge";
    public static final String NOTIFY_SETTING_UNINSTALL = "uninstall";
    public static final String NOTIFY_SETTING_INSTALL = "install";

    public static final String KEY_EVENT_CLICK = "key_event_click";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 with no intent and becomes -1 when the notifyID extra is absent; both skip the
        // cancel below.
        int notificationId = 0;
        if (getIntent() != null) {
            notificationId = getIntent().getIntExtra("notifyID", -1);
            notifySettingClickFrom = getIntent().getStringExtra(KEY_NOTIFY_SETTING_CLICK_FROM);
        }
        FcmTopicUtils.subNotifyClick(this);
        if (notificationId > 0) {
            NotificationManagerCompat.from(this).cancel(notificationId);
        }

        if (!TextUtils.isEmpty(notifySettingClickFrom)) {
            TrackEvent.sendNewEvent(this, "popup_setting_click", "from", notifySettingClickFrom);
        }

        if (getIntent() != null) {
            String function = getIntent().getStringExtra(KEY_EVENT_CLICK);
            // Also guards the switch, which would throw on a null string.
            if (!TextUtils.isEmpty(function)) {
                HashMap<String, String> clickMap = new HashMap<>();
                clickMap.put("from", function);
                // popup_click is sent with from set to the raw function before the map is reused
                // for the page event.
                TrackEvent.sendNewEvent(this, "popup_click", clickMap);
                clickMap.put("from", "notice");
                String page;
                // cpu gives cooler_click with from=notice, uninstall gives clean_click with
                // from=uninstall, charge gives saver_click with from=charge, install gives
                // install_click with no parameters, and any other value such as boost gives
                // boost_click with from=notice.
                switch (function) {
                    case NOTIFY_SETTING_CPU:
                        page = "cooler";
                        break;
                    case NOTIFY_SETTING_UNINSTALL:
                        page = "clean";
                        clickMap.put("from", "uninstall");
                        break;
                    case NOTIFY_SETTING_CHARGE:
                        page = "saver";
                        clickMap.put("from", "charge");
                        break;
                    case NOTIFY_SETTING_INSTALL:
                        page = "install";
                        clickMap.clear();
                        break;
                    default:
                        page = function;
                        break;
                }

                String event = page + "_click";
                TrackEvent.sendNewEvent(this, event, clickMap);
            }
        }

        // Reached on every path, so the activity never stays open.
        finish();
    }
}
