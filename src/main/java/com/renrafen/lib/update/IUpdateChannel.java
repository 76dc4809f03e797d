package com.renrafen.lib.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.message.UpdateMessage;

/**
 * A way of showing an update message (dialog, notification, ...). Keeps the show counts, in
 * total, per version, per channel and per version and channel, and the skipped versions.
 */
public abstract class IUpdateChannel {

    static final String PREFS = "_lib_update";

    public abstract boolean shouldShowUpdateMessage(Context context, UpdateMessage updateMessage, IUpdateChannel showChannel);

    public abstract boolean onShow(Context context, UpdateMessage updateMessage, CallbackInfo callbackInfo);

    public abstract String getChannelId();

    /**
     * True when the channel can show without an activity on screen.
     */
    public abstract boolean isAutoShow();

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Opens the app's store page.
     */
    public void actionUpdate(Context context, CallbackInfo callbackInfo, UpdateMessage updateMessage) {
        DownloadAppManager.getInstance().downloadApp(context, context.getPackageName(), getChannelId());
    }

    /**
     * This version is not offered again.
     */
    public void actionSkip(Context context, CallbackInfo callbackInfo, UpdateMessage updateMessage) {
        prefs(context).edit().putBoolean("skip_" + updateMessage.getVersionCode(), true).apply();
    }

    /**
     * The message is offered again at the next start.
     */
    public void actionCancel(Context context, CallbackInfo callbackInfo, UpdateMessage updateMessage) {
    }

    void countShow(Context context, UpdateMessage updateMessage) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"count", "count_v" + updateMessage.getVersionCode(), "count_c" + getChannelId(),
                "count_v" + updateMessage.getVersionCode() + "_c" + getChannelId()}) {
            editor.putInt(key, prefs.getInt(key, 0) + 1);
        }
        editor.apply();
    }

    public int getShowCount(Context context) {
        return prefs(context).getInt("count", 0);
    }

    public int getShowCount(Context context, UpdateMessage updateMessage) {
        return prefs(context).getInt("count_v" + updateMessage.getVersionCode(), 0);
    }

    public int getShowCount(Context context, IUpdateChannel channel) {
        return prefs(context).getInt("count_c" + channel.getChannelId(), 0);
    }

    public int getShowCount(Context context, UpdateMessage updateMessage, IUpdateChannel channel) {
        return prefs(context).getInt("count_v" + updateMessage.getVersionCode() + "_c" + channel.getChannelId(), 0);
    }
}
