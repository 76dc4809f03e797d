package com.ixvoro.filemaster.model;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

/**
 * Home-screen widget whose tap opens the main screen on its medias tab (NotifySplashActivity type 10).
 */
public class MediasUseWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_medias_use);
            Intent intent = new Intent(context, NotifySplashActivity.class);
            intent.putExtra("type", 10);
            intent.putExtra("come_from", "widget6");
            rv.setOnClickPendingIntent(R.id.layout_widget_medias_use,
                    PendingIntent.getActivity(context, 1022, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void onDisabled(Context context) {
        TrackEvent.sendNewEvent(context, "widget_remove", "type", "widget6");
    }
}
