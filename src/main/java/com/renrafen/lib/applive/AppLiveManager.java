package com.renrafen.lib.applive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the added services running: starts them, and starts them again at every screen-on in case
 * the system stopped them.
 */
public class AppLiveManager {

    private static final AppLiveManager sInstance = new AppLiveManager();

    private final List<Class<? extends Service>> mServices = new CopyOnWriteArrayList<>();
    private boolean mStarted;

    private AppLiveManager() {
    }

    public static AppLiveManager getInstance() {
        return sInstance;
    }

    public void addService(Class<? extends Service> service) {
        if (!mServices.contains(service)) {
            mServices.add(service);
        }
    }

    public synchronized void startLiveService() {
        startAll(GlobalConfig.getInstance().getGlobalContext());
        if (!mStarted) {
            mStarted = true;
            ScreenStatusManager.getInstance().addScreenStatusListener(new OnScreenStatusListener() {
                @Override
                public void onScreenOn(Context context) {
                    startAll(context);
                }

                @Override
                public void onScreenOff(Context context) {
                }
            });
        }
    }

    private void startAll(Context context) {
        for (Class<? extends Service> service : mServices) {
            try {
                context.startService(new Intent(context, service));
            } catch (IllegalStateException e) {
                // Android 8+ refuses background starts; the service stays as it is.
                Log.w("AppLiveManager", "cannot start " + service.getName(), e);
            }
        }
    }
}
