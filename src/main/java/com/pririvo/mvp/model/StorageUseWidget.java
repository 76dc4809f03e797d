/*
 * Renders a home-screen storage widget. Each update picks a layout by device brand, fills the
 * title and four storage text lines from StorageQueryUtil, and wires the clean button to open
 * NotifySplashActivity. The usage bar is a WidgetHorizontalProgressBar inflated off-screen and
 * drawn into a bitmap, because RemoteViews cannot host that custom view. onUpdate repeats this for
 * each widget id the system passes, and onDisabled records a removal event.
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
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;
import com.pririvo.mvp.ui.view.WidgetHorizontalProgressBar;

public class StorageUseWidget extends AppWidgetProvider {

  /**
   * Builds a fresh RemoteViews for one widget id and pushes it with updateAppWidget, so each call
   * fully replaces what the widget showed before.
   */
  public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    RemoteViews rv;
    // Samsung devices get the widget_storage_use_02 layout. Both layouts must define every view id
    // set below, or the widget host fails to apply the RemoteViews.
    if (TextUtils.equals(RomUtils.getDeviceBrand(), "samsung")) {
      rv = new RemoteViews(context.getPackageName(), R.layout.widget_storage_use_02);
    } else {
      rv = new RemoteViews(context.getPackageName(), R.layout.widget_storage_use);
    }
    rv.setOnClickPendingIntent(R.id.layout_widget_storage_use, null);
    String widgetTitle = context.getString(R.string.storage_tip);
    rv.setTextViewText(R.id.tv_widgetTitle, widgetTitle);
    // The query must return at least four strings; fewer throws ArrayIndexOutOfBoundsException
    // here and the widget is left without this update.
    String[] storageInfos = StorageQueryUtil.queryStringWithStorageManager(context);
    rv.setTextViewText(R.id.tv_storageInfo1, storageInfos[0]);
    rv.setTextViewText(R.id.tv_storageInfo2, storageInfos[1]);
    rv.setTextViewText(R.id.tv_storageInfo3, storageInfos[2]);
    rv.setTextViewText(R.id.tv_storageInfo4, storageInfos[3]);
    addEvents(rv, context);
    float percent = StorageQueryUtil.queryPercentWithStorageManager(context);
    // The bar shows the complement of the queried fraction, truncated to a whole number: 0.357
    // becomes 35.7, then 35, giving progress 65.
    int progress = 100 - (int) (percent * 100f);
    // Inflated with no parent because the view is never attached; it exists only to be rendered
    // into a bitmap.
    View progressView =
        LayoutInflater.from(context).inflate(R.layout.widget_storage_progress, null, false);
    WidgetHorizontalProgressBar progressBar =
        progressView.findViewById(R.id.progressBar);
    progressBar.setProgress(progress,
        context.getDrawable(R.drawable.widget_progress_bar),
        context.getDrawable(R.drawable.widget_progress_bar_yellow),
        context.getDrawable(R.drawable.widget_progress_bar_orange),
        WidgetHorizontalProgressBar.WidgetType.CLEAN);
    Bitmap progressBitmap = CleanToolUtils.convertViewToBitmap(progressView);
    // If the conversion yields null, the image view keeps whatever the layout itself defines.
    if (progressBitmap != null) {
      rv.setImageViewBitmap(R.id.storage_progressBar, progressBitmap);
    }
    appWidgetManager.updateAppWidget(appWidgetId, rv);
  }

  /**
   * Only the clean button gets a click action; the root layout's click is cleared. The extras tell
   * NotifySplashActivity the action type, that a scan is needed, and that the tap came from
   * widget2.
   */
  private static void addEvents(RemoteViews rv, Context context) {
    rv.setOnClickPendingIntent(R.id.layout_widget_storage_use, null);
    Intent intent = new Intent(context, NotifySplashActivity.class);
    intent.putExtra("type", 2);
    intent.putExtra("needscan", true);
    intent.putExtra("come_from", "widget2");
    // Request code 1019 differs from the temperature widget's 1021. Both intents target the same
    // activity and differ only in extras, so a shared code would merge them, and
    // FLAG_UPDATE_CURRENT would overwrite one widget's extras with the other's.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, (int) 1019, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    rv.setOnClickPendingIntent(R.id.iv_storage_clean, pendingIntent);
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
   * Called when the last instance of this widget is removed, so the event is sent once per full
   * removal, not per instance.
   */
  @Override
  public void onDisabled(Context context) {
    TrackEvent.sendNewEvent(context, "widget_remove", "type", "widget2");
  }
}
