package com.pririvo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pririvo.mvp.service.TimeTickerReceiver;
import com.pririvo.mvp.service.UnInstallService;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanApplicationTest {

    @Test
    public void startUpRegistersTickerAndPostsToolbarAfterDelay() {
        Application app = RuntimeEnvironment.getApplication();
        new CleanApplication().onCreate(app, Activity.class);

        boolean ticker = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            ticker |= w.broadcastReceiver instanceof TimeTickerReceiver
                    && w.intentFilter.hasAction(Intent.ACTION_TIME_TICK);
        }
        assertTrue(ticker);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !NotificationUiService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        Robolectric.buildService(NotificationUiService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().size() > 0);
    }

    @Test
    public void secondaryProcessGetsItsOwnWebViewDirectory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        new CleanApplication().onCreate(app, Activity.class);
        assertEquals(app.getPackageName() + ":remote", ReflectionHelpers.callStaticMethod(
                Class.forName("android.webkit.WebViewFactory"), "getDataDirectorySuffix"));
    }

    private boolean removePackage(boolean uninstallSwitch) {
        Application app = RuntimeEnvironment.getApplication();
        new CleanApplication().onCreate(app, Activity.class);
        com.pririvo.app.preferences.Preferences.putLong(app, "real_installed_version_code", 100);
        com.pririvo.app.preferences.Preferences.putBoolean(app, "uninstall_switch", uninstallSwitch);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !UnInstallService.class.getName().equals(started.getComponent().getClassName())) {
            Intent target = started.getParcelableExtra("extra_target_intent");
            if (target != null) { started = target; break; }
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.example.gone", started.getStringExtra("remove_pkg"));
        Robolectric.buildService(UnInstallService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(UnInstallService.NOTIFICATION_UNINSTALL_ID) != null;
    }

    @Test
    public void packageRemovedPostsUninstallReminder() {
        assertTrue(removePackage(true));
    }

    @Test
    public void uninstallSwitchOffPostsNothing() {
        assertFalse(removePackage(false));
    }
}
