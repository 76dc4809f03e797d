package com.lorlebex.sdk.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorlebex.sdk.Utility;
import com.lorlebex.sdk.cloudscan.CloudScanClient;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.DataUtils;
import com.lorlebex.sdk.database.DBManager;

import java.util.List;

/**
 * Uploads the pending APKs through the cloud scan client while on Wi-Fi.
 */
public class ServiceApkUpload extends IntentService {

    /**
     * Built once in onCreate and reused for every intent this service handles.
     */
    CloudScanClient cloudScanClient;

    /**
     * IntentService runs each intent one at a time on a worker thread with this name.
     */
    public ServiceApkUpload() {
        super("ServiceApkUpload");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String channelId = "";
        // From API 26 a notification needs an existing channel; below that NotificationCompat
        // ignores the empty channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "my_service";
            NotificationChannel channel = new NotificationChannel(channelId, "My Background Service",
                                                                  NotificationManager.IMPORTANCE_MIN);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_info).setPriority(NotificationCompat.PRIORITY_MIN).setCategory(Notification.CATEGORY_SERVICE).build();
        // Notification id 101 is the same one ServiceBk uses.
        startForeground(101, notification);
        // Settings come from stored values: 3000 ms connect and 5000 ms socket timeout, real-time
        // scan off and region 0 when nothing is stored.
        cloudScanClient = new CloudScanClient.Builder(ServiceApkUpload.this)
                .setRegion(DataUtils.getRegionValue(ServiceApkUpload.this, 0))
                .setConnectionTimeout(DataUtils.getIntValue(ServiceApkUpload.this, "client_connection_timeout", 3000))
                .setSocketTimeout(DataUtils.getIntValue(ServiceApkUpload.this, "client_socket_timeout", 5000))
                .setRealTimeScanEnabled(DataUtils.getBooleanValue(ServiceApkUpload.this, "client_real_time_scan_enabled", false))
                .build();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Only Wi-Fi is checked; the intent's contents are never read.
            if (!Utility.isWifiConntected(ServiceApkUpload.this)) {
                Log.w("TL", "Upload cancel due to WIFI is disconnected or not charging.");
                return;
            }
            List<AppInfo> uploadList = DBManager
                    .getInstance(ServiceApkUpload.this)
                    .getDataSource().getUploadAppInfos();
            new StringBuilder("Upload list size: ").append(uploadList == null ? 0 : uploadList.size());
            if (uploadList != null && uploadList.size() > 0) {
                cloudScanClient.uploadApk(uploadList);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the service still finishes normally.
            e.printStackTrace();
        }
    }
}
