package com.pririvo.cleaner.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionBaseActivityTest {

    public static class Screen extends PermissionBaseActivity {
    }

    @Test
    public void usageResultAndReturnFromSettingsReachTheSteps() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        StringBuilder calls = new StringBuilder();
        controller.get().addResultListener(new PermissionBaseActivity.IPActivityListener() {
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.append(requestCode).append(' ');
                return true;
            }

            public void onRestart() {
                calls.append("restart");
            }
        });

        controller.get().onActivityResult(PermissionBaseActivity.CODE_APP_USAGE_PERMISSION, 0, null);
        controller.pause().stop().restart();

        assertEquals("1003 restart", calls.toString());
    }
}
