package com.pririvo.mvp.ui.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUiServiceTest {

    @Before
    public void startApp() {
        new com.pririvo.CleanApplication().onCreate(org.robolectric.RuntimeEnvironment.getApplication(), android.app.Activity.class);
    }

    @Test
    public void toolbarShowsValuesAndBoostButtonOpensBoost() {
        Application app = RuntimeEnvironment.getApplication();
        Intent update = new Intent(app, NotificationUiService.class).putExtra("COMMAND", "update");
        Robolectric.buildService(NotificationUiService.class, update).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(NotificationUiService.NOTIFICATION_ID);
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.boost), ((TextView) v.findViewById(R.id.tv_notify_boost)).getText().toString());

        v.findViewById(R.id.ll_action_boost).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", -1));
        assertEquals("phone_boost", opened.getStringExtra("FROM"));
    }

    private View toolbar(Application app) {
        Intent update = new Intent(app, NotificationUiService.class).putExtra("COMMAND", "update");
        Robolectric.buildService(NotificationUiService.class, update).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(NotificationUiService.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app));
    }

    private String opens(Application app, View toolbar, int button) {
        assertEquals(View.VISIBLE, toolbar.findViewById(button).getVisibility());
        toolbar.findViewById(button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getIntExtra("type", -1) + " " + opened.getStringExtra("FROM");
    }

    @Test
    public void eachButtonOpensItsScreenAndComplianceModeSwapsInSecurity() {
        Application app = RuntimeEnvironment.getApplication();
        com.pririvo.app.preferences.Preferences.putLong(app, "real_installed_version_code", 100);
        View v = toolbar(app);
        assertEquals("1 cpu_cooler", opens(app, v, R.id.ll_action_cpu));
        assertEquals("2 null", opens(app, v, R.id.ll_action_clean));
        assertEquals("1 battery_saver", opens(app, v, R.id.ll_action_battery));
        assertEquals("8 null", opens(app, v, R.id.ll_action_flashlight));
        assertEquals(View.GONE, v.findViewById(R.id.ll_action_security).getVisibility());

        com.pririvo.app.preferences.Preferences.putLong(app, "real_installed_version_code", 200);
        v = toolbar(app);
        assertEquals(View.GONE, v.findViewById(R.id.ll_action_battery).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_action_cpu).getVisibility());
        assertEquals("3 null", opens(app, v, R.id.ll_action_security));
    }

    @Test
    public void toolbarSwitchedOffInSettingsIsNotPosted() {
        Application app = RuntimeEnvironment.getApplication();
        // Below Android 8 (by target) the toolbar is no foreground service: the switch decides.
        app.getApplicationInfo().targetSdkVersion = android.os.Build.VERSION_CODES.N_MR1;
        android.app.Activity settings = Robolectric.buildActivity(com.pririvo.mvp.ui.activity.SettingActivity.class).setup().get();
        settings.findViewById(R.id.switchcompat_setting_notification_toggle).performClick();
        Intent update = new Intent(app, NotificationUiService.class).putExtra("COMMAND", "update");
        Robolectric.buildService(NotificationUiService.class, update).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(NotificationUiService.NOTIFICATION_ID));
    }
}
