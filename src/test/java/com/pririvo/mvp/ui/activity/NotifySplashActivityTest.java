package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pririvo.CleanApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotifySplashActivityTest {

    private static final String[] TARGETS = {"Activity", "HiboardUnifiedActivity", "CleanActivity",
            "SimpleCloudScanActivity", "ChargingImproverSettingActivity", "AnalysisActivity", "Activity",
            "NotificationSettingActivity", "FlashlightActivity", "Activity", "Activity", "Activity"};

    @Before
    public void startApp() {
        new com.pririvo.CleanApplication().onCreate(org.robolectric.RuntimeEnvironment.getApplication(), android.app.Activity.class);
    }

    @Test
    public void eachTypeOpensItsScreenOverTheMainScreen() {
        CleanApplication.mMainClass = Activity.class;
        for (int type = 0; type < TARGETS.length; type++) {
            Activity splash = Robolectric.buildActivity(NotifySplashActivity.class,
                    new Intent().putExtra("type", type)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Intent target = shadowOf(splash).getNextStartedActivity();
            Intent main = shadowOf(splash).getNextStartedActivity();
            assertTrue("type " + type, target.getComponent().getClassName().endsWith("." + TARGETS[type]));
            assertEquals(Activity.class.getName(), main.getComponent().getClassName());
            if (type >= 10) assertEquals(type - 9, target.getIntExtra("main_tab", 0));
        }
    }

    /** A splash recreated within its delay, e.g. by rotation, opens its screens once. */
    @Test
    public void aRecreatedSplashOpensItsScreensOnce() {
        CleanApplication.mMainClass = Activity.class;
        Robolectric.buildActivity(NotifySplashActivity.class,
                new Intent().putExtra("type", NotifySplashActivity.SPLASH_TYPE_CLEAN)).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        int opened = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().endsWith(".CleanActivity")) opened++;
        }
        assertEquals(1, opened);
    }
}
