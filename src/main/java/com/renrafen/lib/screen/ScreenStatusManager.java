package com.renrafen.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrafen.lib.config.GlobalConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when the screen turns on or off. Listens from the first listener.
 */
public class ScreenStatusManager {

    private static final ScreenStatusManager sInstance = new ScreenStatusManager();

    private final List<OnScreenStatusListener> mListeners = new CopyOnWriteArrayList<>();
    /** The context the receiver is registered on; a new global context registers again. */
    private Context mRegisteredOn;

    private ScreenStatusManager() {
    }

    public static ScreenStatusManager getInstance() {
        return sInstance;
    }

    public synchronized void addScreenStatusListener(OnScreenStatusListener listener) {
        mListeners.add(listener);
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (mRegisteredOn != context) {
            mRegisteredOn = context;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    for (OnScreenStatusListener l : mListeners) {
                        if (on) {
                            l.onScreenOn(context);
                        } else {
                            l.onScreenOff(context);
                        }
                    }
                }
            }, filter);
        }
    }
}
