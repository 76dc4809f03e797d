/*
 * Renders a home-screen CPU temperature widget. Each update sets the title and button text, wires
 * the optimize button to NotifySplashActivity, and draws a TemperatureView off-screen into a
 * bitmap for the image slot. The reading comes from CleanToolUtils.getCpuTemperature and the unit
 * from Preferences.isTempUnitC. onUpdate applies this to each widget id, and onDisabled records a
 * removal event.
 */
package com.pririvo.mvp.model;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.TemperatureView;

public class TemperatureUseWidget extends AppWidgetProvider {

  public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_temp_use);
    String widgetTitle = context.getString(R.string.temp_widget_title);
    rv.setTextViewText(R.id.temp_title, widgetTitle);
    String btnText = context.getString(R.string.reminder_button_cpu);
    rv.setTextViewText(R.id.temp_btn_optimize, btnText);

    addEvents(rv, context);
    // Inflated without a parent because the view is only rendered to a bitmap; RemoteViews cannot
    // carry a custom view like TemperatureView.
    View tpView =
        LayoutInflater.from(context).inflate(R.layout.widget_temperature_layout, null, false);
    TemperatureView temperatureView = tpView.findViewById(R.id.temp_view);
    float temperature = CleanToolUtils.getCpuTemperature();
    boolean isSettingUtisC = Preferences.isTempUnitC(context);
    temperatureView.setUnit(isSettingUtisC);
    temperatureView.setTemperature(temperature);
    // A reading of exactly 0.0 is treated as a failed read, and the view is switched to its error
    // state after the value has been set.
    if (temperature == 0.0f) {
      temperatureView.setError(true);
    }
    Bitmap temperatureBitmap = CleanToolUtils.convertViewToBitmap(tpView);
    // When conversion returns null, the layout's own image stays in place.
    if (temperatureBitmap != null) {
      rv.setImageViewBitmap(R.id.temp_iv, temperatureBitmap);
    }
    appWidgetManager.updateAppWidget(appWidgetId, rv);
  }

  private static void addEvents(RemoteViews rv, Context context) {
    // The root layout's click is cleared, so only the optimize button launches anything.
    rv.setOnClickPendingIntent(R.id.layout_widget_temp_use, null);

    Intent intent = new Intent(context, NotifySplashActivity.class);
    intent.putExtra("type", 1);
    intent.putExtra("FROM", "cpu_cooler");
    intent.putExtra("needscan", true);
    intent.putExtra("come_from", "widget4");
    // Request code 1021 keeps this PendingIntent separate from the storage widget's 1019. Both
    // target NotifySplashActivity, so with a shared code FLAG_UPDATE_CURRENT would make one widget
    // overwrite the other's extras.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, (int) 1021, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    rv.setOnClickPendingIntent(R.id.temp_btn_optimize, pendingIntent);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds) {
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  @Override
  public void onEnabled(Context context) {
  }

  /**
   * Runs when the last instance is removed and tags the event with widget4.
   */
  @Override
  public void onDisabled(Context context) {
    TrackEvent.sendNewEvent(context, "widget_remove", "type", "widget4");
  }
}
