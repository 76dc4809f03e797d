/*
 * Widget provider for memory use that shows a title, a horizontal progress image for the
 * used-memory percentage, four info texts and a boost button that opens NotifySplashActivity.
 * updateAppWidget chooses the layout by device brand and wires the click intent. It then renders
 * the progress bitmap, fills the texts and makes one updateAppWidget call per id. Removing the
 * last instance sends a tracking event.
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

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.utils.RomUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.WidgetHorizontalProgressBar;

/**
 * Ram使用 的widget
 */
public class BoostUseWidget extends AppWidgetProvider {
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        RemoteViews views;
        // One device brand gets the alternative layout widget_ram_use_02; both layouts need the
        // same view ids, because the code below sets them on either layout.
        if (TextUtils.equals(RomUtils.getDeviceBrand(), "samsung")) {
            //当前为三星机器
            views = new RemoteViews(context.getPackageName(), R.layout.widget_ram_use_02);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_ram_use);
        }
        String widgetTitle = context.getString(R.string.widget_ram_used);
        // 设置widget标题
        views.setTextViewText(R.id.tv_widgetTitle, widgetTitle);

        addEvents(views, context);

        // 获取已使用内存的占比
        int memoryUsedValue = CleanToolUtils.memoryPercentNumber(context);

        // The custom progress bar cannot live inside RemoteViews, so it is inflated off screen and
        // later converted to a bitmap.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_storage_progress, null, false);

        WidgetHorizontalProgressBar progressBar = view.findViewById(R.id.progressBar);

        progressBar.setProgress(memoryUsedValue,
                context.getDrawable(R.drawable.widget_progress_bar),
                context.getDrawable(R.drawable.widget_progress_bar_yellow),
                context.getDrawable(R.drawable.widget_progress_bar_orange),
                WidgetHorizontalProgressBar.WidgetType.CLEAN);

        Bitmap progressBarBitmap = CleanToolUtils.convertViewToBitmap(view);
        // A null bitmap leaves the image as it is in the layout.
        if (progressBarBitmap != null) {
            views.setImageViewBitmap(R.id.ram_progressBar, progressBarBitmap);
        }


        // 更新widget文案
        String[] ramListInfo = CleanToolUtils.queryStringWithMemoryManager(context);
        // queryStringWithMemoryManager must return at least four entries; they fill the four info
        // texts in order.
        views.setTextViewText(R.id.tv_ramInfo1, ramListInfo[0]);
        views.setTextViewText(R.id.tv_ramInfo2, ramListInfo[1]);
        views.setTextViewText(R.id.tv_ramInfo3, ramListInfo[2]);
        views.setTextViewText(R.id.tv_ramInfo4, ramListInfo[3]);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private static void addEvents(RemoteViews views, Context context) {
        // Clears the root layout's click so that only the boost button responds.
        views.setOnClickPendingIntent(R.id.layout_widget_ram_use, null);

        Intent booster = new Intent(context, NotifySplashActivity.class);
        booster.putExtra("type", 1);
        booster.putExtra("FROM", "phone_boost");
        booster.putExtra("needscan", true);
        booster.putExtra("come_from","widget3");
        // Request code 1020 keeps this PendingIntent apart from the other widgets' intents to
        // NotifySplashActivity, which differ only in extras.
        PendingIntent boosterPendingIntent = PendingIntent.getActivity(context, 1020, booster, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_ram_boost, boosterPendingIntent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id gets its own full rebuild.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    /**
     * Runs when the last instance is removed and sends "widget_remove" tagged "widget3".
     */
    @Override
    public void onDisabled(Context context) {
        //埋点
        TrackEvent.sendNewEvent(context, "widget_remove", "type", "widget3");
    }
}
