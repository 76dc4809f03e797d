package com.lorlebex.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands package installs, updates and removals to ServiceBk's real-time scan while it runs.
 */
public class PkgChangeReceiver extends BroadcastReceiver {
    private ServiceBk service;

    public void register(Context context) {
        service = (ServiceBk) context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.startRealTimeScanTask(intent);
    }
}
