package com.renrafen.lib.ticker;

import android.os.Handler;
import android.os.Looper;

public class TimeTickerManager {

    /**
     * A task run by the ticker; mHandler is the main-thread handler that the tickers post to.
     */
    public abstract static class AbsTimeTickerRunnable implements Runnable {

        public static final Handler mHandler = new Handler(Looper.getMainLooper());
    }
}
