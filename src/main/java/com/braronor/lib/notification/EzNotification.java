/*
 * Wraps NotificationCompat.Builder in a fluent builder that collects optional settings and turns
 * them into a platform Notification in one step. Builder setters only store values. The private
 * constructor reads them, applies the optional ones only when they are set (non-null or
 * non-empty), and keeps the built Notification. show posts it under a caller-chosen id, either as
 * a service's foreground notification or through NotificationManagerCompat, and the static cancel
 * removes it by the same id. Because the Notification is built once in the constructor, later
 * changes to the Builder do not reach an EzNotification that already exists.
 */
package com.braronor.lib.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

public class EzNotification {
    /**
     * Context handed to the Builder; show checks its runtime type to choose between a foreground
     * start and a plain notify.
     */
    private Context mContext;
    /**
     * Built once in the constructor and reused unchanged by every show call.
     */
    private Notification mNotification;

    private EzNotification(Builder builder) {
        this.mContext = builder.context;
        // channelId and smallIcon are passed unconditionally; a Builder that never called
        // setSmallIcon passes 0 here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(builder.context, builder.channelId).setSmallIcon(builder.smallIcon);
        boolean autoCancel = builder.autoCancel;
        // Unlike the optional settings below, these three are always applied, using the field
        // defaults (false, 0 and 0) when the caller never set them.
        notificationBuilder.setAutoCancel(autoCancel).setTimeoutAfter(builder.timeoutAfter).setPriority(builder.priority);
        if (builder.vibrate != null) {
            notificationBuilder.setVibrate(builder.vibrate);
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty text or title leaves the compat
        // builder's value unset instead of setting an empty string.
        if (!TextUtils.isEmpty(builder.contentText)) {
            notificationBuilder.setContentText(builder.contentText);
        }
        if (!TextUtils.isEmpty(builder.contentTitle)) {
            notificationBuilder.setContentTitle(builder.contentTitle);
        }
        if (builder.content != null) {
            notificationBuilder.setCustomContentView(builder.content);
        }
        if (builder.bigContent != null) {
            notificationBuilder.setCustomBigContentView(builder.bigContent);
        }
        if (builder.headsUpContent != null) {
            notificationBuilder.setCustomHeadsUpContentView(builder.headsUpContent);
        }
        // Ticker views are used only together with a non-empty ticker text; views given with empty
        // text are dropped along with it.
        if (!TextUtils.isEmpty(builder.tickerText)) {
            if (builder.tickerViews != null) {
                notificationBuilder.setTicker(builder.tickerText, builder.tickerViews);
            } else {
                notificationBuilder.setTicker(builder.tickerText);
            }
        }
        if (builder.contentIntent != null) {
            notificationBuilder.setContentIntent(builder.contentIntent);
        }
        if (builder.deleteIntent != null) {
            notificationBuilder.setDeleteIntent(builder.deleteIntent);
        }
        // actions is created lazily by addAction, so it stays null when no action was added;
        // entries are added in the order they were given.
        if (builder.actions != null && !builder.actions.isEmpty()) {
            for (NotificationCompat.Action action : builder.actions) {
                notificationBuilder.addAction(action);
            }
        }
        if (builder.largeIcon != null) {
            notificationBuilder.setLargeIcon(builder.largeIcon);
        }
        if (builder.style != null) {
            notificationBuilder.setStyle(builder.style);
        }
        this.mNotification = notificationBuilder.build();
    }

    /**
     * The id identifies the posted notification: showing again with the same id replaces it, and
     * cancel(context, id) removes it.
     */
    public void show(int id) {
        Context context = this.mContext;
        // A service shows the notification as its foreground notification
        if (context instanceof Service) {
            ((Service) context).startForeground(id, this.mNotification);
        } else {
            NotificationManagerCompat.from(context).notify(id, this.mNotification);
        }
    }

    /**
     * Static, so a notification can be removed without keeping its EzNotification; the id must
     * match the one given to show.
     */
    public static void cancel(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    /**
     * Mutable collector of settings: every setter stores its argument and returns this for
     * chaining, and nothing is checked or built until build is called.
     */
    public static class Builder {
        List<NotificationCompat.Action> actions;
        boolean autoCancel;
        RemoteViews bigContent;
        String channelId;
        RemoteViews content;
        PendingIntent contentIntent;
        String contentText;
        String contentTitle;
        PendingIntent deleteIntent;
        RemoteViews headsUpContent;
        Bitmap largeIcon;
        int smallIcon;
        NotificationCompat.Style style;
        String tickerText;
        RemoteViews tickerViews;
        long timeoutAfter;
        long[] vibrate;
        /**
         * Set only through the constructor; it becomes the context the notification is built with
         * and posted from.
         */
        Context context = null;
        int priority = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder autoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setCustomContentView(RemoteViews remoteViews) {
            this.content = remoteViews;
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews remoteViews) {
            this.bigContent = remoteViews;
            return this;
        }

        public Builder setCustomHeadsUpContentView(RemoteViews remoteViews) {
            this.headsUpContent = remoteViews;
            return this;
        }

        public Builder setTicker(String tickerText) {
            this.tickerText = tickerText;
            return this;
        }

        public Builder setTicker(String tickerText, RemoteViews remoteViews) {
            setTicker(tickerText);
            this.tickerViews = remoteViews;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setDeleteIntent(PendingIntent pendingIntent) {
            this.deleteIntent = pendingIntent;
            return this;
        }

        public Builder setContentIntent(PendingIntent pendingIntent) {
            this.contentIntent = pendingIntent;
            return this;
        }

        /**
         * Duplicates are kept: adding the same action twice puts it in the list twice, and the
         * constructor adds each entry.
         */
        public Builder addAction(NotificationCompat.Action action) {
            if (this.actions == null) {
                this.actions = new ArrayList<>();
            }
            this.actions.add(action);
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setTimeoutAfter(long timeoutAfter) {
            this.timeoutAfter = timeoutAfter;
            return this;
        }

        public Builder setLargeIcon(Bitmap bitmap) {
            this.largeIcon = bitmap;
            return this;
        }

        /**
         * With varargs, calling setVibrate() with no arguments stores an empty array, which is
         * non-null and so is still passed to setVibrate by the constructor.
         */
        public Builder setVibrate(long... pattern) {
            this.vibrate = pattern;
            return this;
        }

        public Builder setStyle(NotificationCompat.Style style) {
            this.style = style;
            return this;
        }

        /**
         * Each call builds a new Notification from the current field values, so one Builder can
         * produce several independent instances.
         */
        public EzNotification build() {
            return new EzNotification(this);
        }
    }
}
