package com.braronor.lib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EzNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    @Test
    public void builtNotificationIsPostedOnItsRegisteredChannelWithItsPriority() {
        new EzNotificationChannel.Builder().setId("10213").setName("reminders")
                .setImportance(EzNotificationChannel.IMPORTANCE_HIGH).build().registerToSystem(context);
        long[] pattern = {0, 100, 50};

        new EzNotification.Builder(context).setChannelId("10213").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("title").setContentText("text")
                .setPriority(NotificationCompat.PRIORITY_HIGH).setVibrate(pattern).build().show(101);

        Notification posted = shadowOf(manager).getNotification(101);
        assertNotNull(posted);
        assertEquals("10213", posted.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("10213").getImportance());
        assertEquals(NotificationCompat.PRIORITY_HIGH, posted.priority);
        assertEquals("title", posted.extras.getString(Notification.EXTRA_TITLE));

        EzNotification.cancel(context, 101);
        assertNull(shadowOf(manager).getNotification(101));
    }

    private static org.robolectric.shadows.ShadowNotificationManager shadowOf(NotificationManager manager) {
        return org.robolectric.Shadows.shadowOf(manager);
    }
}
