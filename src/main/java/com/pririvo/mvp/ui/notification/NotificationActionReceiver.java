/*
 * Handles broadcasts from the notification's controls and routes them to the notification
 * presenter held by the application. The COMMAND extra is read only when the action equals the
 * prefix followed by this package's name. Cellular and brightness commands get their own actions.
 * Any other command, a missing command or a different action just refreshes the notification.
 * Nothing happens if the intent is null or no presenter is registered.
 */
package com.pririvo.mvp.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pririvo.CleanApplication;

public class NotificationActionReceiver extends BroadcastReceiver {
    public static final String KEY_COMMAND = "COMMAND";
    public static final String ACTION_NOTIFICATION_PREFIX = "com.renrafen.action.";
    /**
     * These are the command codes carried in the KEY_COMMAND extra. Only COMMAND_CELLULAR and
     * COMMAND_LIGHT have their own branch in onReceive.
     */
    public static final int COMMAND_NONE = -1;
    public static final int COMMAND_WIFI = 0;
    public static final int COMMAND_CELLULAR = 1;
    public static final int COMMAND_FLASHLIGHT = 2;
    public static final int COMMAND_LIGHT = 3;
    public static final int COMMAND_BOOST = 5;
    public static final int COMMAND_SEARCH = 6;
    public static final int COMMAND_BLURAY = 8;
    public static final int COMMAND_SETTINGS = 9;
    public static final int COMMAND_BATTERY = 10;
    public static final int COMMAND_CPU_COOLER = 11;
    public static final int COMMAND_CLEAN = 12;
    public static final int COMMAND_SECURITY = 14;
    /**
     * Asks NotificationUiService to redraw with its "update" command directly, without sending a
     * broadcast.
     */
    public static void start(Context context) {
        NotificationUiService.start(context, "update");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        NotificationContract.Presenter presenter = CleanApplication.getNotificationPresenter();
        // If the application has no presenter yet, the broadcast is dropped.
        if(presenter == null){
            return;
        }
        // 根据Action、Command分发广播事件
        String action = intent.getAction();
        // The expected action depends on the package: for a package named a.b, it is the prefix
        // followed by a.b. TextUtils.equals also copes with a null action, which falls to the
        // refresh branch.
        if (TextUtils.equals(ACTION_NOTIFICATION_PREFIX + context.getPackageName(), action)) {
            // An intent without the extra yields COMMAND_NONE and goes to the default refresh.
            int command = intent.getIntExtra(KEY_COMMAND, COMMAND_NONE);
            switch (command) {
                case COMMAND_CELLULAR:
                    presenter.performCellularAction();
                    break;
                case COMMAND_LIGHT:
                    presenter.performBrightnessAction();
                    break;
                default:
                    presenter.performRefreshStateAction();
                    break;
            }
        } else {
            presenter.performRefreshStateAction();
        }
    }
}
