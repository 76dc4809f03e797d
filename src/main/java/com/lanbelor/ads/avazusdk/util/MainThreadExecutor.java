package com.lanbelor.ads.avazusdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread, after what is already queued there.
 */
public class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor sInstance = new MainThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getsInstance() {
        return sInstance;
    }

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }
}
