package com.pririvo.app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * The close button of the reminder, install and uninstall notifications: cancels the notification
 * whose id travels as the "notifyID" extra.
 */
public class NotificationCleanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra("notifyID", -1);
        if (notificationId > 0) {
            NotificationManagerCompat.from(context).cancel(notificationId);
        }
    }
}
