package com.pririvo.app.reminder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanReceiverTest {

    @Test
    public void closeButtonCancelsOnlyTheNotificationItNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new android.app.NotificationChannel("10213", "r", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, "10213")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        manager.notify(101, notification);
        manager.notify(108, notification);

        // The close button's PendingIntent, as NotificationRemindManager builds it.
        Intent close = new Intent(context, NotificationCleanReceiver.class).putExtra("notifyID", 101);
        PendingIntent.getBroadcast(context, 1, close, PendingIntent.FLAG_CANCEL_CURRENT).send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(manager).getNotification(101));
        assertNotNull(shadowOf(manager).getNotification(108));
    }
}
