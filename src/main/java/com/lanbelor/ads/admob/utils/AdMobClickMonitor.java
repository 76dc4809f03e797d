/*
 * Reports an app pause that happens while the screen is on and unlocked, and that was not caused
 * by the Home or Recents keys, as an ad click by running a callback. The constructor registers a
 * broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS and a process-wide lifecycle observer. They
 * share one flag: the receiver sets it on Home or Recents, the process ON_START clears it, and
 * ON_PAUSE reads it. recycle must be called to unregister both; a second call does nothing because
 * the fields are nulled.
 */
package com.lanbelor.ads.admob.utils;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.renrafen.lib.config.GlobalConfig;

import java.util.Arrays;

/**
 * 应用在亮屏且未锁屏时进入后台（非 home 键或最近任务键触发），视为一次点击并回调
 */
public class AdMobClickMonitor {

    private final static String TAG = "AdMobClickMonitor";

    private final Context mContext;
    /**
     * May run on every qualifying pause until recycle, not just once.
     */
    private Runnable mCallback;

    private boolean isHomeOrRecentPressed = false;
    private HomeWatcherReceiver mHomeKeyReceiver;

    public AdMobClickMonitor(Runnable callback) {
        mContext = GlobalConfig.getInstance().getGlobalContext();
        mCallback = callback;
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // Registered on the global context rather than an activity, so it stays active until
        // recycle unregisters it.
        mContext.registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mLifecycleObserver);
    }

    private class HomeWatcherReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";// home 键
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";// 最近任务键
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        // Only the "homekey" and "recentapps" reasons set the flag; any other
                        // reason leaves it unchanged.
                        if (Arrays.asList(SYSTEM_DIALOG_REASON_HOME_KEY, SYSTEM_DIALOG_REASON_RECENT_APPS)
                                .contains(reason)) {
                            isHomeOrRecentPressed = true;
                        }
                    }
                }
            }
        }
    }

    private LifecycleObserver mLifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onStart() {
            // Cleared on each process start so a Home press from an earlier foreground period
            // cannot suppress a later click.
            isHomeOrRecentPressed = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        private void onPause() {
            // Example: the user taps the ad, a browser opens, and the process pauses with the
            // screen on and unlocked, so the callback runs; pressing Home first sets the flag and
            // no click is reported.
            if (!isHomeOrRecentPressed && isScreenOn() && !isKeyguardLocked()) {
                mCallback.run();
            }
        }
    };

    public void recycle() {
        if (mHomeKeyReceiver != null) {
            mContext.unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }

        if (mLifecycleObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(mLifecycleObserver);
            mLifecycleObserver = null;
        }
    }

    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }
}
