package com.pririvo.mvp.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.filemaster.model.MediasUseWidget;
import com.ixvoro.filemaster.model.SearchUseWidget;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.pririvo.host.ShadowPhoneStorage.class) // a phone's internal storage
public class UseWidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Puts the widget on the home screen (an update draws it), taps its button; the screen it opens. */
    private String update(Class<? extends AppWidgetProvider> provider, int layout, int drawn, int button) {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        View v = shadowOf(awm).getViewFor(shadowOf(awm).createWidget(provider, layout));
        View part = v.findViewById(drawn);
        assertTrue(provider.getSimpleName(), part instanceof TextView ? ((TextView) part).length() > 0
                : !(part instanceof ImageView) || ((ImageView) part).getDrawable() != null);
        v.findViewById(button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getIntExtra("type", -1) + " " + opened.getStringExtra("FROM") + " " + opened.getStringExtra("come_from");
    }

    @Test
    public void eachWidgetDrawsAndItsButtonOpensItsScreen() {
        assertEquals("2 null widget2", update(StorageUseWidget.class, R.layout.widget_storage_use, R.id.storage_progressBar, R.id.iv_storage_clean));
        assertEquals("1 phone_boost widget3", update(BoostUseWidget.class, R.layout.widget_ram_use, R.id.ram_progressBar, R.id.iv_ram_boost));
        assertEquals("1 cpu_cooler widget4", update(TemperatureUseWidget.class, R.layout.widget_temp_use, R.id.temp_iv, R.id.temp_btn_optimize));
        assertEquals("1 battery_saver widget5", update(BatteryUseWidget.class, R.layout.widget_battery_use, R.id.battery_percent, R.id.btn_optimize));
        assertEquals("10 null widget6", update(MediasUseWidget.class, R.layout.widget_medias_use, R.id.layout_widget_medias_use, R.id.layout_widget_medias_use));
        assertEquals("11 null widget7", update(SearchUseWidget.class, R.layout.widget_search_use, R.id.layout_widget_search_use, R.id.layout_widget_search_use));
    }
}
