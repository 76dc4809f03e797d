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
 * Home-screen widget whose tap opens the main screen on its search tab (NotifySplashActivity type 11).
 */
public class SearchUseWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_search_use);
            Intent intent = new Intent(context, NotifySplashActivity.class);
            intent.putExtra("type", 11);
            intent.putExtra("come_from", "widget7");
            rv.setOnClickPendingIntent(R.id.layout_widget_search_use,
                    PendingIntent.getActivity(context, 1023, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void onDisabled(Context context) {
        TrackEvent.sendNewEvent(context, "widget_remove", "type", "widget7");
    }
}
