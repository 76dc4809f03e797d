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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeTickerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** One reminder pass; the posted reminder's button text, or null when none is posted. */
    private String tick() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Robolectric.buildIntentService(TimeTickerService.class, new Intent()).create().get().onHandleIntent(new Intent());
        Notification n = shadowOf(nm).getNotification(101);
        if (n == null) return null;
        View v = n.contentView.apply(app, null);
        return ((TextView) v.findViewById(R.id.btn_positive_action)).getText().toString();
    }

    private List<String> ticks(int count) {
        List<String> posted = new ArrayList<>();
        for (int i = 0; i < count; i++) posted.add(tick());
        return posted;
    }

    @Test
    public void eachConditionPostsItsReminderInTurnAndNoneWithinTheCoolDowns() {
        Preferences.putLong(app, "real_installed_version_code", 100); // not the compliance mode
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 1000;
        mi.availMem = 100; // 90% used
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);

        // CPU (no valid temperature counts as hot), busy memory, a day without boost, low battery,
        // two days without clean, two days without a scan; then each is in its cool-down.
        assertEquals(Arrays.asList(app.getString(R.string.reminder_button_cpu), app.getString(R.string.reminder_button_boost_2),
                app.getString(R.string.reminder_button_boost_1), app.getString(R.string.reminder_button_battery),
                app.getString(R.string.reminder_button_clean), app.getString(R.string.reminder_button_security), null), ticks(7));
    }

    @Test
    public void switchesOffPostNothing() {
        Preferences.putLong(app, "real_installed_version_code", 100);
        Preferences.setCpuSwitch(app, false);
        Preferences.setBoostSwitch(app, false);
        Preferences.setBatterySwitch(app, false);
        Preferences.setCleanSwitch(app, false);
        Preferences.setSecuritySwitch(app, false);
        assertNull(tick());
    }

    @Test
    public void complianceModeWaitsTwoHoursAfterInstall() {
        Preferences.putLong(app, "real_installed_version_code", 200); // installed at the compliance version
        Preferences.putBoolean(app, "is_display_home", true);
        assertNull(tick()); // installed just now
    }
}
