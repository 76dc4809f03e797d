/*
 * Builds, for a view, the list of installed apps that request permissions from a fixed set of
 * twelve. The constructor fills a permission-to-description map from string resources. loadAllApps
 * then scans every installed package on a background thread. It skips system apps, this app itself
 * and packages it cannot look up. For each remaining app that requests at least one mapped
 * permission, it records name, icon, package name, the matched permissions and a count of the
 * others. It hands the finished list to the view.
 */
package com.pririvo.install.senstivepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pririvo.R;
import com.pririvo.install.senstivepermission.bean.SenstiveApp;
import com.pririvo.install.senstivepermission.bean.SenstivePermission;
import com.pririvo.install.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SenstivePresenter implements SenstiveContract.Presenter {
    private Activity activity;

    private SenstiveContract.View mUI;

    /**
     * Keyed by the Android permission string; a requested permission counts as sensitive only if
     * it is a key here, and the value supplies its display name and description.
     */
    HashMap<String, SenstivePermission> map = new HashMap<String, SenstivePermission>();

    /**
     * initData runs synchronously here, so the map is complete before loadAllApps can read it from
     * the background thread.
     */
    public SenstivePresenter(Activity activity, SenstiveContract.View mUI) {
        this.activity = activity;
        this.mUI = mUI;
        initData(activity);

    }

    @Override
    public void loadAllApps() {
        // The scan runs on AsyncTask's shared background executor, so onPermissionLoaded is also
        // called on that background thread; the view must switch to the UI thread before touching
        // widgets.
        AsyncTask.execute(() -> {
            try {
                Context context = activity.getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                // GET_PERMISSIONS is required for requestedPermissions to be filled in on each
                // PackageInfo.
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
                List<SenstiveApp> senstiveApps = new ArrayList<>();
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    // FLAG_SYSTEM has the bit value 1, so masking with it and comparing to 1 is
                    // true exactly for apps flagged as system apps.
                    boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
                    boolean isSystemUpdateApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1;
                    if (isSystemApp || isSystemUpdateApp) {
                        continue;
                    }
                    String packageName = packageInfo.packageName;
                    ApplicationInfo applicationInfo;
                    try {
                        // A package can disappear between listing and lookup; in that case it is
                        // simply left out of the result.
                        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }
                    //排除自己
                    if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
                        continue;
                    }
                    // Icon and label are loaded eagerly for every kept package, which is the most
                    // costly part of each iteration.
                    Drawable drawable = applicationInfo.loadIcon(packageManager);
                    SenstiveApp senstiveApp = new SenstiveApp();
                    String appName = applicationInfo.loadLabel(packageManager).toString();
                    senstiveApp.setAppName(appName);
                    senstiveApp.setDrawable(drawable);
                    senstiveApp.setPkgName(packageName);

                    List<SenstivePermission> senstivePermissionList = new ArrayList<SenstivePermission>();
                    String[] permissions = packageInfo.requestedPermissions;
                    int normalCount = 0;
                    if (permissions != null && permissions.length > 0) {
                        // normalCount starts as the total number of requested permissions,
                        // sensitive ones included.
                        normalCount = permissions.length;
                        for (String permission : permissions) {
                            // Each occurrence is looked up separately, so a permission listed
                            // twice in the manifest would add the same SenstivePermission twice.
                            boolean isSensitive = map.containsKey(permission);
                            if (isSensitive) {
                                senstivePermissionList.add(map.get(permission));
                            }
                        }
                    }
                    // 没有敏感权限就不要
                    if (ListUtils.isEmpty(senstivePermissionList)) {
                        continue;
                    }

                    senstiveApp.setSenstivePermissionList(senstivePermissionList);

                    // The non-sensitive count is the total minus the matched ones. For example, 10
                    // requested with 3 in the map gives 7. Reaching this line means at least one
                    // match was found, so normalCount is already positive and the 0 branch is not
                    // taken.
                    senstiveApp.setNomarlPermissionCount(normalCount > 0 ? normalCount - senstivePermissionList.size() : 0);

                    senstiveApps.add(senstiveApp);
                }


                // Called once per scan with every kept app; the list is empty when no installed
                // app requests a mapped permission.
                mUI.onPermissionLoaded(senstiveApps);

            } catch (Exception e) {
                // Any exception during the scan is only logged, and the view then receives no
                // callback at all.
                Log.e("SenstivePresenter", "loadAllApps failed", e);
            }

        });


    }

    /**
     * Fills the map with twelve entries, each pairing a manifest permission with a localized name
     * and description read from resources. The elapsed time is logged under the "perf" tag at
     * debug level.
     */
    private void initData(Context context) {
        long start = System.currentTimeMillis();

        SenstivePermission coarse_location = new SenstivePermission();
        coarse_location.setPermissionName(context.getString(R.string.per_access_coarse_location));
        coarse_location.setPermissionDes(context.getString(R.string.per_access_coarse_location_des));
        map.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, coarse_location);

        SenstivePermission access_fine_location = new SenstivePermission();
        access_fine_location.setPermissionName(context.getString(R.string.per_access_fine_location));
        access_fine_location.setPermissionDes(context.getString(R.string.per_access_fine_location_des));
        map.put(android.Manifest.permission.ACCESS_FINE_LOCATION, access_fine_location);


        SenstivePermission accessibility = new SenstivePermission();
        accessibility.setPermissionName(context.getString(R.string.per_accessibility));
        accessibility.setPermissionDes(context.getString(R.string.per_accessibility_des));
        map.put(android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE, accessibility);


        SenstivePermission call_phone = new SenstivePermission();
        call_phone.setPermissionName(context.getString(R.string.per_call_phone));
        call_phone.setPermissionDes(context.getString(R.string.per_call_phone_des));
        map.put(android.Manifest.permission.CALL_PHONE, call_phone);


        SenstivePermission devices_admin = new SenstivePermission();
        devices_admin.setPermissionName(context.getString(R.string.per_devices));
        devices_admin.setPermissionDes(context.getString(R.string.per_devices_des));
        map.put(android.Manifest.permission.BIND_DEVICE_ADMIN, devices_admin);


        SenstivePermission accounts = new SenstivePermission();
        accounts.setPermissionName(context.getString(R.string.per_accounts));
        accounts.setPermissionDes(context.getString(R.string.per_accounts_des));
        map.put(android.Manifest.permission.GET_ACCOUNTS, accounts);


        SenstivePermission call_log = new SenstivePermission();
        call_log.setPermissionName(context.getString(R.string.per_call_log));
        call_log.setPermissionDes(context.getString(R.string.per_call_log_des));
        map.put(android.Manifest.permission.READ_CALL_LOG, call_log);

        SenstivePermission contacts = new SenstivePermission();
        contacts.setPermissionName(context.getString(R.string.per_contacts));
        contacts.setPermissionDes(context.getString(R.string.per_contacts_des));
        map.put(android.Manifest.permission.READ_CONTACTS, contacts);

        SenstivePermission read_phone_state = new SenstivePermission();
        read_phone_state.setPermissionName(context.getString(R.string.per_read_phone_state));
        read_phone_state.setPermissionDes(context.getString(R.string.per_read_phone_state_des));
        map.put(android.Manifest.permission.READ_PHONE_STATE, read_phone_state);

        SenstivePermission read_sms = new SenstivePermission();
        read_sms.setPermissionName(context.getString(R.string.per_read_sms));
        read_sms.setPermissionDes(context.getString(R.string.per_read_sms_des));
        map.put(android.Manifest.permission.READ_SMS, read_sms);

        SenstivePermission record_audio = new SenstivePermission();
        record_audio.setPermissionName(context.getString(R.string.per_record_audio));
        record_audio.setPermissionDes(context.getString(R.string.per_record_audio_des));
        map.put(android.Manifest.permission.RECORD_AUDIO, record_audio);


        SenstivePermission send_sms = new SenstivePermission();
        send_sms.setPermissionName(context.getString(R.string.per_send_sms));
        send_sms.setPermissionDes(context.getString(R.string.per_send_sms_des));
        map.put(android.Manifest.permission.SEND_SMS, send_sms);
        long elapsed = System.currentTimeMillis() - start;

        Log.d("perf", "initData: 耗时" + elapsed);

    }
}
