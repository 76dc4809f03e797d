package com.renrafen.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renrafen.lib.config.GlobalConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the system's package broadcasts into onAppAdd / onAppRemove / onAppUpdate for each
 * registered callback whose filter lets the package through. Listens from the first registration.
 */
public class AppsManager {

    private static final AppsManager sInstance = new AppsManager();

    private final Map<Callback, PackageFilter> mCallbacks = new ConcurrentHashMap<>();
    /** The context the receiver is registered on; a new global context registers again. */
    private Context mRegisteredOn;

    private AppsManager() {
    }

    public static AppsManager getInstance() {
        return sInstance;
    }

    public synchronized void registerCallback(Callback callback, PackageFilter filter) {
        mCallbacks.put(callback, filter);
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (mRegisteredOn != context) {
            mRegisteredOn = context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(new PackageReceiver(), intentFilter);
        }
    }

    private class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            String pkg = data.getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            String action = intent.getAction();
            // An update also sends REMOVED and ADDED with EXTRA_REPLACING; only REPLACED counts.
            if (replacing && !Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                return;
            }
            PackageInfo info = null;
            if (!Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                try {
                    info = context.getPackageManager().getPackageInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
            }
            for (Map.Entry<Callback, PackageFilter> entry : mCallbacks.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isFilter(pkg, info)) {
                    continue;
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    entry.getKey().onAppAdd(pkg, info);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    entry.getKey().onAppRemove(pkg, null);
                } else {
                    entry.getKey().onAppUpdate(pkg, info);
                }
            }
        }
    }
}
