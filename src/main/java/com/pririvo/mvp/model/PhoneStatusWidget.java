/*
 * Widget provider for a phone status panel that shows the current time and date, plus RAM, storage
 * and battery, each with a percentage text and a progress bitmap. Three buttons open
 * NotifySplashActivity for boost, clean and battery. updateAppWidget picks the layout by device
 * brand, may hide the battery block and wires the click intents. It then fills each section in
 * turn and ends with a single updateAppWidget call. Time and date are read only when an update
 * runs, so they change only on the next update.
 */
package com.pririvo.mvp.model;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.utils.RomUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;
import com.pririvo.mvp.ui.view.WidgetHorizontalProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class PhoneStatusWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Each widget id is rebuilt independently with the same snapshot of the device state.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews views;
        // One device brand gets widget_phone_status_02; both layouts need every view id set below.
        if (TextUtils.equals(RomUtils.getDeviceBrand(), "samsung")) {
            //当前为三星机器
            views = new RemoteViews(context.getPackageName(), R.layout.widget_phone_status_02);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_phone_status);
        }

        // Clears the root layout's click so that only the three buttons respond; addEvents clears
        // it again.
        views.setOnClickPendingIntent(R.id.layout_widget_phone_status, null);

        // When isInstallVerOverCompliance is true the battery block is hidden, but its text and
        // image are still filled below.
        if (CleanToolUtils.isInstallVerOverCompliance(context)) {
            //安装版本在合规版本之后时隐藏电池
            views.setViewVisibility(R.id.ll_battery, View.GONE);
        }

        addEvents(views, context);

        String ramText = context.getString(R.string.widget_ram);
        views.setTextViewText(R.id.tv_ram, ramText);
        String storageText = context.getString(R.string.widget_storage);
        views.setTextViewText(R.id.tv_storage, storageText);
        String batteryText = context.getString(R.string.battery);
        views.setTextViewText(R.id.tv_battery, batteryText);

        Calendar calendar = Calendar.getInstance();
        // The date uses the default locale with the full weekday name, abbreviated month and day
        // of month; the time is always 24-hour, for example "14:05".
        SimpleDateFormat yearFormat = new SimpleDateFormat("EEEE, MMM d", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        timeFormat.format(calendar.getTime());
        views.setTextViewText(R.id.tv_time, timeFormat.format(calendar.getTime()));
        views.setTextViewText(R.id.tv_date, yearFormat.format(calendar.getTime()));

        // 设置 ram 的进度条
        View rampv = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar rambar = rampv.findViewById(R.id.progressBar);
        int ramPercent = CleanToolUtils.memoryPercentNumber(context);
        // A RAM value of 0 is treated as unknown and shown as "N/A", while the bar still receives
        // 0; otherwise a percent sign is appended, so 63 becomes "63%".
        if (ramPercent == 0) {
            views.setTextViewText(R.id.ram_percent, "N/A");
        } else {
            views.setTextViewText(R.id.ram_percent,
                    String.format(Locale.getDefault(), "%d", ramPercent) + "%");
        }

        rambar.setProgress(ramPercent,
                context.getDrawable(R.drawable.widget_progress_bar),
                context.getDrawable(R.drawable.widget_progress_bar_yellow),
                context.getDrawable(R.drawable.widget_progress_bar_orange),
                WidgetHorizontalProgressBar.WidgetType.CLEAN);

        // A null bitmap leaves the RAM image unchanged.
        Bitmap ramBmp = CleanToolUtils.convertViewToBitmap(rampv);
        if (ramBmp != null) {
            views.setImageViewBitmap(R.id.iv_ram, ramBmp);
        }

        // 设置 storage 的进度条
        View storagepv = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar storagebar = storagepv.findViewById(R.id.progressBar);
        String[] storageList = StorageQueryUtil.queryStringWithStorageManager(context);
        // The four storage parts are joined with no separator, so any spacing has to come from the
        // parts themselves.
        String storageString = storageList[0] + storageList[1] + storageList[2] + storageList[3];
        // The query result is scaled to a whole percent and subtracted from 100: 0.25 gives 25 and
        // a bar value of 75, and because the int cast truncates, 0.257 also gives 75.
        int storagePercent = 100 - ((int) (StorageQueryUtil.queryPercentWithStorageManager(context) * 100));
        if (storageString == null) {
            views.setTextViewText(R.id.size, "N/A");
        } else {
            views.setTextViewText(R.id.size, storageString);
        }
        storagebar.setProgress(storagePercent,
                context.getDrawable(R.drawable.widget_progress_bar),
                context.getDrawable(R.drawable.widget_progress_bar_yellow),
                context.getDrawable(R.drawable.widget_progress_bar_orange),
                WidgetHorizontalProgressBar.WidgetType.CLEAN);

        Bitmap storageBmp = CleanToolUtils.convertViewToBitmap(storagepv);
        if (storageBmp != null) {
            views.setImageViewBitmap(R.id.iv_storage, storageBmp);
        }

        // 设置 battery 的percent
        int value = CleanApplication.getInstance().getBatteryLevel();
        // Battery follows the same rule as RAM: 0 shows "N/A", and 80 shows "80%".
        if (value == 0) {
            views.setTextViewText(R.id.battery_percent, "N/A");
        } else {
            views.setTextViewText(R.id.battery_percent,
                    String.format(Locale.getDefault(), "%d", value) + "%");
        }

        // 设置 battery 的进度条
        View batterypv = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar bar = batterypv.findViewById(R.id.progressBar);
        // The battery bar uses WidgetType.BATTERY, while RAM and storage use CLEAN.
        bar.setProgress(value,
                context.getDrawable(R.drawable.widget_progress_bar),
                context.getDrawable(R.drawable.widget_progress_bar_yellow),
                context.getDrawable(R.drawable.widget_progress_bar_orange),
                WidgetHorizontalProgressBar.WidgetType.BATTERY);
        Bitmap batteryBmp = CleanToolUtils.convertViewToBitmap(batterypv);
        if (batteryBmp != null) {
            views.setImageViewBitmap(R.id.iv_battery, batteryBmp);
        }
        //更新 widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    private static void addEvents(RemoteViews views, Context context) {
        views.setOnClickPendingIntent(R.id.layout_widget_phone_status, null);

        // All three intents target NotifySplashActivity and differ only in extras, so each has its
        // own request code (1014, 1015, 1016); with a shared code they would match, and
        // FLAG_UPDATE_CURRENT would give all three buttons the extras of the last one.
        Intent boosterIntent = new Intent(context, NotifySplashActivity.class);
        boosterIntent.putExtra("type", 1);
        boosterIntent.putExtra("FROM", "phone_boost");
        boosterIntent.putExtra("needscan", true);
        boosterIntent.putExtra("come_from", "widget1");
        PendingIntent boosterPendingIntent = PendingIntent.getActivity(context, 1014, boosterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_boost, boosterPendingIntent);

        Intent cleanerIntent = new Intent(context, NotifySplashActivity.class);
        // The clean intent uses type 2 and sets no FROM extra, unlike the boost and battery
        // intents.
        cleanerIntent.putExtra("type", 2);
        cleanerIntent.putExtra("needscan", true);
        cleanerIntent.putExtra("come_from", "widget1");
        PendingIntent cleanerPendingIntent = PendingIntent.getActivity(context, 1015, cleanerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_clean, cleanerPendingIntent);

        Intent batteryIntent = new Intent(context, NotifySplashActivity.class);
        batteryIntent.putExtra("type", 1);
        batteryIntent.putExtra("FROM", "battery_saver");
        batteryIntent.putExtra("needscan", true);
        batteryIntent.putExtra("come_from", "widget1");
        PendingIntent batteryPendingIntent = PendingIntent.getActivity(context, 1016, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_power, batteryPendingIntent);
    }

    //第一个widget添加的时候调用
    @Override
    public void onEnabled(Context context) {
    }

    //最后一个widget被删除时调用
    @Override
    public void onDisabled(Context context) {
        //埋点
        TrackEvent.sendNewEvent(context, "widget_remove", "type", "widget1");
    }


}
