package com.pririvo.mvp.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.pririvo.host.ShadowPhoneStorage.class) // a phone's internal storage
public class PhoneStatusWidgetTest {

    @Before
    public void startApp() {
        new com.pririvo.CleanApplication().onCreate(org.robolectric.RuntimeEnvironment.getApplication(), android.app.Activity.class);
    }

    @Test
    public void updateDrawsStatusAndBoostOpensBoost() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int id = shadowOf(awm).createWidget(PhoneStatusWidget.class, R.layout.widget_phone_status);
        View v = shadowOf(awm).getViewFor(id);
        assertTrue(((TextView) v.findViewById(R.id.tv_ram)).getText().length() > 0);

        v.findViewById(R.id.iv_boost).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", -1));
    }
}
