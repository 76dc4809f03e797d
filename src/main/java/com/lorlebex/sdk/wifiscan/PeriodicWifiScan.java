package com.lorlebex.sdk.wifiscan;

import android.os.Handler;

/**
 * Periodically runs a wifi scan for a SafeWifiClient.
 */

final class PeriodicWifiScan implements Runnable {

    private final SafeWifiClient client;
    private final Handler handler;
    private boolean running;

    PeriodicWifiScan(SafeWifiClient client, Handler handler) {
        this.client = client;
        this.handler = handler;
        // The first scan runs almost at once.
        schedule(1);
    }

    /** Stop the current periodic scanning */
    final void cancel() {
        handler.removeCallbacks(this);
        running = false;
    }

    /** Schedule a wifi scan */
    private void schedule(int milliSeconds) {
        // Any pending post is removed first, so at most one run is ever queued.
        cancel();
        handler.postDelayed(this, milliSeconds);
        running = true;
    }

    /** Run the wifi scan and schedule the next one */
    @Override public final void run() {
        client.update();
        // The next scan starts 5000 ms after this one finishes, so each period also includes the
        // scan time.
        schedule(5000);
    }
}
