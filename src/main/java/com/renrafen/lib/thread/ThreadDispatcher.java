package com.renrafen.lib.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadDispatcher {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread, after what is already queued there.
     */
    public static void postMain(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
