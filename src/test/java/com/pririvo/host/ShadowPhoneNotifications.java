package com.pririvo.host;

import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/** As on a phone (README "Start"): cancelAll() leaves a foreground service's notification in place. */
@Implements(NotificationManager.class)
public class ShadowPhoneNotifications extends ShadowNotificationManager {

    @Implementation
    protected void cancelAll() {
        for (StatusBarNotification posted : getActiveNotifications()) {
            if ((posted.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
                cancel(posted.getTag(), posted.getId());
            }
        }
    }
}
