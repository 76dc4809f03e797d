/*
 * Home-screen widget provider that shows the battery level as a number and as a circular progress
 * image, with an optimize button that opens NotifySplashActivity. For each widget id in an update,
 * updateAppWidget builds fresh RemoteViews and sets the texts and the click intent. It then
 * renders the progress view off screen into a bitmap and pushes the result to AppWidgetManager.
 * Removing the last instance sends a tracking event.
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

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.PhoneBootWidgetView;

import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class BatteryUseWidget extends AppWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // New RemoteViews are built on every call, so each update replaces the whole widget
        // content.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery_use);
        String batteryText = context.getString(R.string.battery);
        views.setTextViewText(R.id.battery_title, batteryText);
        String optimizeText = context.getString(R.string.reminder_button_battery);
        views.setTextViewText(R.id.btn_optimize, optimizeText);
        addEvents(views, context);
        // 进度条
        View view = LayoutInflater.from(context).inflate(R.layout.widget_cricle_progress, null, false);
        // RemoteViews supports only a fixed set of view classes, so the custom progress view is
        // inflated off screen, drawn and sent as a bitmap.
        PhoneBootWidgetView phoneBootWidgetView = (PhoneBootWidgetView) view.findViewById(R.id.phone_status);

        int percentage = CleanApplication.getInstance().getBatteryLevel();

        phoneBootWidgetView.setPercentage(percentage, PhoneBootWidgetView.WidgetType.BATTERY);
        // A level of 0 is treated as unknown and shown as "N/A"; any other value is shown as a
        // bare number, so 57 becomes "57" with no percent sign.
        if (percentage == 0){
            views.setTextViewText(R.id.battery_percent, "N/A");
        } else {
            views.setTextViewText(R.id.battery_percent,
                    String.format(Locale.getDefault(), "%d", percentage));
        }

        Bitmap surfaceBmp = CleanToolUtils.convertViewToBitmap(view);
        // If the conversion returns null, the image is not set and the layout's own content stays.
        if (surfaceBmp != null) {
            views.setImageViewBitmap(R.id.battery_progressBar, surfaceBmp);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private static void addEvents(RemoteViews views, Context context) {
        // Clears any click handler on the root layout so that only the optimize button responds.
        views.setOnClickPendingIntent(R.id.layout_widget_battery_use, null);

        Intent batteryIntent = new Intent(context, NotifySplashActivity.class);
        batteryIntent.putExtra("type", 1);
        batteryIntent.putExtra("FROM", "battery_saver");
        batteryIntent.putExtra("needscan", true);
        batteryIntent.putExtra("come_from", "widget5");
        // Request code 1002 differs from the codes the other widgets use for intents to the same
        // activity; PendingIntents that differ only in extras would otherwise match, and
        // FLAG_UPDATE_CURRENT would overwrite one's extras with another's.
        PendingIntent batteryPendingIntent = PendingIntent.getActivity(context, 1002, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_optimize, batteryPendingIntent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id is rebuilt independently with the same content.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    /**
     * Runs when the last instance of this widget is removed and sends "widget_remove" tagged
     * "widget5".
     */
    @Override
    public void onDisabled(Context context) {
        //埋点
        TrackEvent.sendNewEvent(context, "widget_remove", "type", "widget5");
    }
}
