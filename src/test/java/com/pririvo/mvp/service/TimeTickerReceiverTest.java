package com.pririvo.mvp.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pririvo.app.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTickerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a time tick; true when it starts a reminder pass (directly or through the toolbar service). */
    private boolean tickStartsReminderPass() {
        while (shadowOf(app).getNextStartedService() != null) { }
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            Intent target = s.getParcelableExtra("extra_target_intent");
            if ((target != null ? target : s).getComponent().getClassName().equals(TimeTickerService.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void tickTenMinutesAfterTheLastCheckStartsOnePassThenWaits() {
        // The application registered the receiver at start-up; its first check was at install.
        assertFalse(tickStartsReminderPass());
        Preferences.putLong(app, "last_check_push_time", System.currentTimeMillis() - 11 * 60 * 1000);
        assertTrue(tickStartsReminderPass());
        assertFalse(tickStartsReminderPass());
    }
}
