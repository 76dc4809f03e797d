/*
 * Collects facts about one installed package into an AnalysisAppBean and tells the view as each
 * part finishes. initData runs the steps in this order: version and APK size, then requested
 * permissions matched against a fixed table of sensitive ones, then a cloud quick scan whose
 * verdict arrives later through listener callbacks, and, only with storage permission, cache size
 * and the data folder path. Each step ends by calling its own view method (permissionsEnd,
 * securityEnd, cacheEnd, folderEnd) when the view is non-null, so the view learns part by part
 * when the bean is ready. destroy cancels the scan and drops the activity and package references.
 */
package com.pririvo.install.analysis;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.systemcleaner.util.UnitConverter;
import com.pririvo.R;
import com.pririvo.install.bean.AnalysisAppBean;
import com.pririvo.install.senstivepermission.bean.SenstiveApp;
import com.pririvo.install.senstivepermission.bean.SenstivePermission;
import com.pririvo.install.util.InstallAppUtil;
import com.pririvo.install.util.ListUtils;
import com.pririvo.mvp.ui.hiboard.antivirus.CloudScanManager;
import com.pririvo.permission.StoragePermission;
import com.lorlebex.sdk.cloudscan.CloudScanListener;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalysisPresenter implements AnalysisContract.Presenter {

    private AnalysisActivity mActivity;
    private PackageInfo mPackageInfo;
    private AnalysisContract.View mUi;
    private AnalysisAppBean mAnalysisAppBean;
    //所有权限
    HashMap<String, SenstivePermission> map = new HashMap<>();

    /**
     * The package info names the app under analysis; the bean starts empty and is only filled once
     * initData runs.
     */
    public AnalysisPresenter(AnalysisActivity context, AnalysisContract.View view, PackageInfo packageInfo) {
        mUi = view;
        mActivity = context;
        mPackageInfo = packageInfo;
        mAnalysisAppBean = new AnalysisAppBean();
    }

    @Override
    public void initData() {
        initNormal();
        // Permissions are read synchronously, so permissionsEnd normally fires before initData
        // returns, while the security and cache results come back later through callbacks.
        initPermission();

        initAppSecurity();

        // Without storage permission neither cache size nor folder path is gathered, so cacheEnd
        // and folderEnd are never called in that case.
        if (StoragePermission.hasStoragePermission(mActivity)) {
            initAppCache();
            //存储目录
            initAppFolder();
        }

    }

    private void initAppFolder() {

        // This app's own files directory is the template: replacing its package name with the
        // target's turns /data/user/0/<own package>/files into
        // /data/user/0/com.example.target/files, and replace swaps every occurrence.
        String filesDir = mActivity.getFilesDir().getPath();
        filesDir = filesDir.replace(mActivity.getPackageName(), mPackageInfo.packageName);
        mAnalysisAppBean.setPath(filesDir);
        if (mUi != null) {
            mUi.folderEnd();
        }
    }


    private void initAppCache() {

        // 缓存
        InstallAppUtil.getCacheSize(mPackageInfo, new InstallAppUtil.ICallBack() {
            @Override
            public void cacheSize(long memory) {
                // The byte count goes through UnitConverter.unitFormat with 1048576, the number of
                // bytes in one megabyte, and gets the "Mb" suffix the result page shows as is.
                mAnalysisAppBean.setCacheSize(UnitConverter.unitFormat(memory, 1, 1048576) + "Mb");
                if (mUi != null) {
                    mUi.cacheEnd();
                }
            }
        });
    }

    /**
     * 简介信息
     */
    private void initNormal() {
        mAnalysisAppBean.setVersionName(mPackageInfo.versionName);
        Log.e("gtf", "initNormal: " + mPackageInfo.applicationInfo.publicSourceDir);
        try {
            // File.length returns 0 for a missing file instead of throwing, so the catch is
            // reached only by errors such as a null publicSourceDir, and then the size reads as
            // zero Mb.
            long appApkSize = new File(mPackageInfo.applicationInfo.publicSourceDir).length();
            Log.e("gtf", "initNormal: " + appApkSize);
            mAnalysisAppBean.setSize(UnitConverter.unitFormat(appApkSize, 1, 1048576) + "Mb");
        } catch (Exception e) {
            e.printStackTrace();
            mAnalysisAppBean.setSize(UnitConverter.unitFormat(0L, 1, 1048576) + "Mb");
        }

    }

    /**
     * 初始化安全
     */
    private void initAppSecurity() {
        // The quick scan walks the installed apps; only callbacks that name the target package
        // change the bean or notify the view.
        CloudScanManager.getInstance(mActivity).startQuickScan(new CloudScanListener() {

            @Override
            public void onScanStarted() {
                Log.e("gtf", "onScanStarted: ");
            }

            @Override
            public void onScanReady(int totalScanItems, List<PkgInfo> installedAppPkgList) {

                for (PkgInfo pkInfo : installedAppPkgList) {
                    if (TextUtils.equals(pkInfo.getPkgName(), mPackageInfo.packageName)) {

                        List<PkgInfo> pkInfoLst = new ArrayList<>();
                        pkInfoLst.add(pkInfo);
                        // cache lookup for this app; the size is read but not used
                        ((AppInfo) CloudScanManager.getInstance(mActivity).getCloudScanClient()
                                .cacheCheck(pkInfoLst).getList().get(0)).getSizeInBytes();
                    }
                }
                Log.e("gtf", "onScanReady: ");
            }

            @Override
            public void onScanProgress(int currentPkg, int totalPkg, AppInfo result) {
                Log.e("gtf", "onScanProgress: " + result.getPackageName());
                if (TextUtils.equals(result.getPackageName(), mPackageInfo.packageName)) {

                    // A score below 6 counts as passing: a score of 5 stores true, while 6 or more
                    // stores false and later shows the uninstall button.
                    setSecurityStatus(result.getScore() < 6);

                    Log.e("gtf", "onScanFinished: score:" + result.getScore());
                    if (mUi != null) {
                        mUi.securityEnd();
                    }


                    // Once the target's verdict is stored, the scan of the remaining packages is
                    // cancelled.
                    CloudScanManager.getInstance(mActivity).cancelScan();
                }
            }

            @Override
            public void onScanError(int i) {
                Log.e("gtf", "onScanError: " + i);
                // A scan error is stored as passing, so the result page shows the no-virus text
                // and hides the uninstall button.
                setSecurityStatus(true);
                if (mUi != null) {
                    mUi.securityEnd();
                }
            }

            @Override
            public void onScanCanceled() {
                Log.e("gtf", "onScanCanceled: ");

            }

            @Override
            public void onScanInterrupt() {
                Log.e("gtf", "onScanInterrupt: ");

            }

            @Override
            public void onScanFinished(List<AppInfo> allPkgInfo) {
                Log.e("gtf", "onScanFinished: ");

            }
        });

    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        // The sensitive-permission table has to be filled first, because the matching loop below
        // looks every requested permission up in it.
        getAllPermission();
        final PackageManager packageManager = mActivity.getPackageManager();
        if (packageManager == null)
            return;
        // Asking for GET_PERMISSIONS is what makes requestedPermissions available, which the
        // PackageInfo handed to the constructor is not relied on to carry.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        String packageName = mPackageInfo.packageName;
        PackageInfo packageInfo = null;
        for (PackageInfo info : installedPackages) {
            if (info.packageName.equals(packageName)) {
                packageInfo = info;
                break;
            }
        }

        // If the package is no longer installed, no SenstiveApp is stored and permissionsEnd is
        // not called.
        if (packageInfo == null)
            return;

        ApplicationInfo applicationInfo = packageInfo.applicationInfo;

        Drawable drawable = applicationInfo.loadIcon(packageManager);
        SenstiveApp senstiveApp = new SenstiveApp();
        senstiveApp.setAppName(applicationInfo.loadLabel(packageManager).toString());
        senstiveApp.setDrawable(drawable);
        senstiveApp.setPkgName(packageName);
        int normalCount = 0;
        List<SenstivePermission> senstivePermissionList = new ArrayList<>();
        String[] strings = packageInfo.requestedPermissions;
        if (strings != null) {
            // Starts as the total number of requested permissions; the sensitive ones are
            // subtracted below.
            normalCount = strings.length;
            for (String f : strings) {
                if (map.containsKey(f)) {
                    senstivePermissionList.add(map.get(f));
                }
            }
        }

        // The list and normal count are set only when at least one permission matched. For
        // example, 10 requested permissions with 3 of them in the table give a normal count of 7,
        // and with no match neither value is set here.
        if (!ListUtils.isEmpty(senstivePermissionList)) {
            senstiveApp.setSenstivePermissionList(senstivePermissionList);
            senstiveApp.setNomarlPermissionCount(normalCount > 0 ? normalCount - senstivePermissionList.size() : 0);

        }
        mAnalysisAppBean.setSenstiveApp(senstiveApp);

        if (mUi != null) {
            mUi.permissionsEnd();
        }

    }

    /**
     * Fills map with twelve entries keyed by Android permission strings, each pairing a localized
     * name with a description read from resources; only permissions with a key here count as
     * sensitive. Calling it again overwrites the entries instead of adding duplicates.
     */
    private void getAllPermission() {
        long startMillis = System.currentTimeMillis();
        SenstivePermission senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_access_coarse_location));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_access_coarse_location_des));

        map.put("android.permission.ACCESS_COARSE_LOCATION", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_access_fine_location));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_access_fine_location_des));
        map.put("android.permission.ACCESS_FINE_LOCATION", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_accessibility));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_accessibility_des));
        map.put("android.permission.BIND_ACCESSIBILITY_SERVICE", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_call_phone));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_call_phone_des));
        map.put("android.permission.CALL_PHONE", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_devices));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_devices_des));
        map.put("android.permission.BIND_DEVICE_ADMIN", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_accounts));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_accounts_des));
        map.put("android.permission.GET_ACCOUNTS", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_call_log));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_call_log_des));
        map.put("android.permission.READ_CALL_LOG", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_contacts));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_contacts_des));
        map.put("android.permission.READ_CONTACTS", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_read_phone_state));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_read_phone_state_des));
        map.put("android.permission.READ_PHONE_STATE", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_read_sms));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_read_sms_des));
        map.put("android.permission.READ_SMS", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_record_audio));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_record_audio_des));
        map.put("android.permission.RECORD_AUDIO", senstivePermission);

        senstivePermission = new SenstivePermission();
        senstivePermission.setPermissionName(mActivity.getString(R.string.per_send_sms));
        senstivePermission.setPermissionDes(mActivity.getString(R.string.per_send_sms_des));
        map.put("android.permission.SEND_SMS", senstivePermission);


        // The time spent building the table is only written to the debug log.
        long endMillis = System.currentTimeMillis();
        Log.d("xzq", "initData: 耗时" + (endMillis - startMillis));

    }


    @Override
    public void destroy() {
        // Cancelling first stops scan callbacks for this screen before the references they read
        // are cleared.
        CloudScanManager.getInstance(mActivity).cancelScan();
        mActivity = null;
        mPackageInfo = null;
    }

    public AnalysisAppBean getAppBean() {
        return mAnalysisAppBean;
    }


    /**
     * The null check lets a late scan callback call this without throwing.
     */
    public void setSecurityStatus(boolean pass) {
        if (mAnalysisAppBean != null)
            mAnalysisAppBean.setSecurity(pass);
    }


}
