package com.pririvo.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckHandlerTest {

    @Test
    public void pollsUntilAccessibilityGrantedThenStartsServiceWithAction4() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionCheckHandler handler = new PermissionCheckHandler(app);
        handler.sendEmptyMessage(PermissionCheckHandler.CHECK_PERMISSION_ACCES);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedService());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + CleanAccessbilityService.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("4", started.getAction());
        assertEquals(CleanAccessbilityService.class.getName(), started.getComponent().getClassName());
    }
}
