package com.lorlebex.sdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorlebex.sdk.cloudscan.CloudScanClient;
import com.lorlebex.sdk.cloudscan.PkgUtils;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.DataUtils;
import com.lorlebex.sdk.data.PkgInfo;
import com.lorlebex.sdk.database.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service that reacts to package changes: it scans added packages, reports uninstalls
 * and keeps the database in step. Binding clients get a LocalBinder with no methods.
 */
public class ServiceBk extends Service {
    List<PkgInfo> pkgInfos = new ArrayList<PkgInfo>();
    PkgInfo pkgInfo;
    private final IBinder binder = new LocalBinder();
    PkgChangeReceiver pkgChangeReceiver;
    CloudScanClient cloudScanClient;
    List<AppInfo> appInfos = new ArrayList<AppInfo>();
    Context context;
    List<PkgInfo> removedPkgInfos = new ArrayList<PkgInfo>();

    @Override
    public void onCreate() {
        // Kept so the background scan thread can reach the database and package manager.
        context = this;
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "my_service";
            NotificationChannel channel = new NotificationChannel(channelId, "My Background Service",
                                                                  NotificationManager.IMPORTANCE_MIN);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_info).setPriority(NotificationCompat.PRIORITY_MIN).setCategory(Notification.CATEGORY_SERVICE).build();
        // Same channel and notification id 101 as ServiceApkUpload.
        startForeground(101, notification);
        pkgChangeReceiver = new PkgChangeReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        pkgChangeReceiver.register(ServiceBk.this);
        cloudScanClient = new CloudScanClient.Builder(ServiceBk.this)
                .setRegion(DataUtils.getRegionValue(ServiceBk.this, 0))
                .setConnectionTimeout(DataUtils.getIntValue(ServiceBk.this, "client_connection_timeout", 3000))
                .setSocketTimeout(DataUtils.getIntValue(ServiceBk.this, "client_socket_timeout", 5000))
                .setRealTimeScanEnabled(DataUtils.getBooleanValue(ServiceBk.this, "client_real_time_scan_enabled", false))
                .build();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default result lets the system restart the service after it is killed (START_STICKY
        // for apps targeting API 5 or later).
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pkgChangeReceiver != null) {
            pkgChangeReceiver.unregister(ServiceBk.this);
        }
    }

    /**
     * Each call starts its own thread, and all threads share the pkgInfos, pkgInfo, appInfos and
     * removedPkgInfos fields.
     */
    public void startRealTimeScanTask(final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                realTimeScan(intent);
            }
        }).start();
    }

    /**
     * Added packages are scanned and the result broadcast. A removal marked EXTRA_REPLACING drops
     * the stored record. A full removal sends an uninstall report and then drops the record. A
     * null intent or any other action does nothing.
     */
    protected synchronized void realTimeScan(Intent intent) {
        pkgInfo = null;
        if (intent != null) {
            String action = intent.getAction();
            // Cleared so the scan request holds only this package.
            pkgInfos.clear();

            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Installed
                try {
                    // The data URI is "package:<name>", so the scheme-specific part is the package
                    // name.
                    String pn = intent.getData().getEncodedSchemeSpecificPart();
                    new StringBuilder("[ServiceBk] package added: ").append(pn);
                    PackageInfo packageInfo = PkgUtils.getPackageInfo(context, pn);
                    // The package may already be gone by the time this thread runs.
                    if (packageInfo == null) {
                        return;
                    }
                    pkgInfo = cloudScanClient.populatePkgInfo(packageInfo.packageName, packageInfo.applicationInfo.publicSourceDir, false);
                    if (pkgInfo != null) {
                        pkgInfos.add(pkgInfo);
                        appInfos = cloudScanClient.cloudScan(pkgInfos, false);
                        if (appInfos != null && appInfos.size() > 0) {
                            DBManager.getInstance(context).getDataSource().batchUpdateCloudScanResult(appInfos);
                            if (appInfos == null || appInfos.size() <= 0) {
                                return;
                            }
                            // Only the first result is broadcast; the request held a single
                            // package.
                            AppInfo appInfo = appInfos.get(0);
                            // send broadcast for real time scan result
                            Intent broadCastIntent = new Intent("com.lorlebex.cloudscan.REAL_TIME_SCAN");
                            broadCastIntent.putExtra("RealScanResult", appInfo);
                            broadCastIntent.putExtra("AppId", getPackageName());
                            // Limits delivery to receivers inside this app.
                            broadCastIntent.setPackage(getPackageName());
                            sendBroadcast(broadCastIntent);
                            new StringBuilder("send Real Time Scan Broadcast: ").append(pkgInfo.getPkgName());
                        }
                    }
                } catch (Exception e) {
                    Log.e("TL", "Service Error", e);
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
                    && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) == true) {
                // Updated
                try {
                    // An update arrives as this removal with EXTRA_REPLACING followed by
                    // ACTION_PACKAGE_ADDED, so the old record is deleted here and the added branch
                    // rescans.
                    String pn = intent.getData().getEncodedSchemeSpecificPart();
                    new StringBuilder("[ServiceBk] package removed and replacing: ").append(pn);
                    // remove the record with package name is pn from DB.
                    DBManager.getInstance(context).getDataSource().deleteAppInfoByPackageName(pn);
                } catch (Exception e) {
                    Log.e("TL", "Service Error");
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
                try {
                    // Uninstalled
                    String pn = intent.getData().getEncodedSchemeSpecificPart();
                    new StringBuilder("[ServiceBk] package fully removed: ").append(pn);
                    // send uninstall report
                    PkgInfo info = DBManager.getInstance(context).getDataSource().getPkgInfoByPkgName(pn);
                    // The stored record is read before it is deleted below, so the uninstall
                    // report can carry it. The list is reused, so it is cleared first.
                    removedPkgInfos.clear();
                    removedPkgInfos.add(info);
                    cloudScanClient.uninstall(removedPkgInfos);
                    // remove the record with package name is pn from DB.
                    DBManager.getInstance(context).getDataSource().deleteAppInfoByPackageName(pn);
                } catch (Exception e) {
                    Log.e("TL", "Service Error");
                }
            }
        }
    }

    /**
     * Only gives binding clients a handle; it exposes no methods.
     */
    public class LocalBinder extends Binder {
    }

}
