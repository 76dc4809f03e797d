/*
 * Describes a notification channel through a builder and registers it with the system notification
 * manager on API 26 and later. A static block fills the public importance constants, and the
 * Builder reads one of them as its default importance. The private constructor turns the builder
 * fields into a NotificationChannel only on API 26+ and leaves it null otherwise. registerToSystem
 * creates the channel only if no channel with the same id exists yet. Below API 26, building and
 * registering do nothing.
 */
package com.braronor.lib.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class EzNotificationChannel {
    /**
     * Public and mutable, given their real values once by the static block below; callers pass
     * them to Builder.setImportance.
     */
    public static int IMPORTANCE_DEFAULT = 0;
    public static int IMPORTANCE_HIGH = 0;
    public static int IMPORTANCE_LOW = 0;
    public static int IMPORTANCE_MAX = 0;
    public static int IMPORTANCE_MIN = 0;
    public static int IMPORTANCE_NONE = 0;
    public static int IMPORTANCE_UNSPECIFIED = 0;
    private NotificationChannel mChannel;
    private String mChannelId;

    // Importance levels only carry real values from API 24 on
    static {
        if (Build.VERSION.SDK_INT >= 24) {
            IMPORTANCE_DEFAULT = NotificationManager.IMPORTANCE_DEFAULT;
            IMPORTANCE_HIGH = NotificationManager.IMPORTANCE_HIGH;
            IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW;
            IMPORTANCE_MAX = NotificationManager.IMPORTANCE_MAX;
            IMPORTANCE_MIN = NotificationManager.IMPORTANCE_MIN;
            IMPORTANCE_NONE = NotificationManager.IMPORTANCE_NONE;
            IMPORTANCE_UNSPECIFIED = NotificationManager.IMPORTANCE_UNSPECIFIED;
        } else {
            // Below API 24 every level collapses to 0, so the levels cannot be told apart there.
            IMPORTANCE_DEFAULT = 0;
            IMPORTANCE_HIGH = 0;
            IMPORTANCE_LOW = 0;
            IMPORTANCE_MAX = 0;
            IMPORTANCE_MIN = 0;
            IMPORTANCE_NONE = 0;
            IMPORTANCE_UNSPECIFIED = 0;
        }
    }

    /**
     * Below API 26 both fields stay null; registerToSystem checks the same API level before using
     * them.
     */
    private EzNotificationChannel(Builder builder) {
        if (Build.VERSION.SDK_INT >= 26) {
            this.mChannel = new NotificationChannel(builder.channelId, builder.channelName, builder.importance);
            this.mChannelId = builder.channelId;
            this.mChannel.enableVibration(builder.enableVibration);
            if (builder.vibrationPattern != null) {
                this.mChannel.setVibrationPattern(builder.vibrationPattern);
            }
            this.mChannel.enableLights(builder.enableLights);
            // -1 is the Builder's marker for "not set", so passing -1 to setLightColor also leaves
            // the channel's light color unchanged.
            if (builder.lightColor != -1) {
                this.mChannel.setLightColor(builder.lightColor);
            }
            if (!TextUtils.isEmpty(builder.description)) {
                this.mChannel.setDescription(builder.description);
            }
            this.mChannel.setBypassDnd(builder.bypassDnd);
            // hasSound separates an explicit setSound call from none: a null Uri given through
            // setSound is still applied, while a Builder that never called it leaves the channel's
            // sound alone.
            if (builder.hasSound) {
                this.mChannel.setSound(builder.sound, builder.audioAttributes);
            }
        }
    }

    public static class Builder {
        AudioAttributes audioAttributes;
        boolean bypassDnd;
        String channelId;
        String channelName;
        String description;
        boolean enableLights;
        boolean enableVibration;
        Uri sound;
        long[] vibrationPattern;
        /**
         * Evaluated when a Builder is created, after class loading has run the static block, so it
         * holds the platform's default level on API 24+ and 0 below.
         */
        int importance = EzNotificationChannel.IMPORTANCE_DEFAULT;
        int lightColor = -1;
        boolean hasSound = false;

        public Builder setName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public Builder enableVibration(boolean enableVibration) {
            this.enableVibration = enableVibration;
            return this;
        }

        public Builder setVivrationPattern(long... pattern) {
            this.vibrationPattern = pattern;
            return this;
        }

        public Builder enableLights(boolean enableLights) {
            this.enableLights = enableLights;
            return this;
        }

        public Builder setLightColor(int lightColor) {
            this.lightColor = lightColor;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setBypassDnd(boolean bypassDnd) {
            this.bypassDnd = bypassDnd;
            return this;
        }

        public Builder setSound(Uri uri, AudioAttributes audioAttributes) {
            this.sound = uri;
            this.audioAttributes = audioAttributes;
            this.hasSound = true;
            return this;
        }

        public EzNotificationChannel build() {
            return new EzNotificationChannel(this);
        }
    }

    /**
     * An already registered id is left as it is, so this channel's settings are not applied over
     * it; call only on an instance returned by build.
     */
    public void registerToSystem(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!isChannelRegistered(context, this.mChannelId)) {
                notificationManager.createNotificationChannel(this.mChannel);
            }
        }
    }

    /**
     * getNotificationChannel returns null for an unknown id, so a non-null result means the id is
     * already in use.
     */
    private boolean isChannelRegistered(Context context, String channelId) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId) != null;
    }
}
