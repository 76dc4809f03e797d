package com.pririvo.mvp.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTickerServiceTest {

    private String tick(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Robolectric.buildIntentService(TimeTickerService.class, new Intent()).create().get().onHandleIntent(new Intent());
        Notification n = shadowOf(nm).getNotification(101);
        if (n == null) return null;
        View v = n.contentView.apply(app, null);
        return ((TextView) v.findViewById(R.id.reminder_text)).getText().toString();
    }

    @Test
    public void busyMemoryPostsItsReminderOnceWithinCoolDown() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putLong(app, "real_installed_version_code", 100); // not the compliance mode
        Preferences.setCpuCDTime(app); // CPU reminder in its cool-down
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 1000;
        mi.availMem = 100;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);

        String memoryText = app.getString(R.string.finishpage_boost_des, "90%");
        assertEquals(memoryText, tick(app));
        String next = tick(app);
        assertNotEquals(memoryText, next);
    }
}
