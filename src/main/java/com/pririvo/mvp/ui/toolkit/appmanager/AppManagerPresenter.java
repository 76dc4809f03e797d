/*
 * Presenter behind the app manager screen. loadAllApps reads installed packages on a background
 * thread, builds one PkgModel per package with name, install time, icon and size, sorts them and
 * hands the list to the view on the UI thread. uninstallApps launches the system delete screen for
 * each model with its request code and marks it deleting. showConfimDialog asks first, then calls
 * uninstallApps on confirm.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;

import com.pririvo.R;
import com.pririvo.app.utils.AppSizeUtils;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.model.PkgModel;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.toolkit.dialog.ConfimDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * presenter to operate app manager
 */
public class AppManagerPresenter implements AppManagerContract.Presenter {

    private Activity mContext;
    private AppManagerContract.View mAppManagerView;

    public AppManagerPresenter(Activity context, AppManagerContract.View appManagerView) {
        mContext = context;
        mAppManagerView = appManagerView;
    }

    @Override
    public void loadAllApps() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = mContext.getPackageManager();
                List<PackageInfo> allPkg = packageManager.getInstalledPackages(0);
                List<PkgModel> pkgModels = new ArrayList<>();
                // Request codes are positions in the unsorted package list: the first package gets
                // 0, the next 1, and so on, and the activity matches uninstall results by them.
                int i = 0;
                for (PackageInfo packageInfo : allPkg) {
                    PkgModel pkgModel = new PkgModel();
                    pkgModel.setRequestCode(i);
                    pkgModel.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    pkgModel.setPkgName(packageInfo.packageName);
                    pkgModel.setInstallTime(packageInfo.firstInstallTime);
                    // From Android O the size is read only when usage access is granted; without
                    // it the size stays unset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (SystemUtils.isUsagePermissionSet(mContext)) {
                            long size = AppSizeUtils.getAppSizeO(mContext, packageInfo.applicationInfo);
                            SizeFormatter.UnitSize unitSize = SizeFormatter.format(size);
                            pkgModel.setSize(unitSize.size + unitSize.unit);
                        }
                    } else {
                        // Below O the size comes from a hidden PackageManager method through
                        // PkgSizeObserver; a failure is logged and the package is still listed.
                        try {
                            queryPacakgeSize(packageInfo.packageName, pkgModel, packageManager);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    i++;
                    pkgModel.setAppIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                    pkgModels.add(pkgModel);
                }
                // Sorting after numbering keeps each request code tied to its model rather than to
                // its new position.
                Collections.sort(pkgModels, new NameComparator());
                // appsLoaded touches views, so it is posted to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAppManagerView.appsLoaded(pkgModels);
                    }
                });
            }
        });
    }

    @Override
    public void uninstallApps(List<PkgModel> pkgModels) {
        if (pkgModels == null) {
            return;
        }
        for (PkgModel model : pkgModels) {
            Uri uri = Uri.parse("package:" + model.getPkgName());
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(uri);
            // Each app gets its own launch, and its result reaches the activity's onActivityResult
            // with this request code.
            mContext.startActivityForResult(intent, model.getRequestCode());
            // Marking deleting and then notifying makes the adapter swap each row's selection icon
            // for a progress bar.
            model.setDeleting(true);
        }
        mAppManagerView.notifyData();
    }

    @Override
    public void showConfimDialog(List<PkgModel> pkgModels) {
        // A null or empty list shows no dialog.
        if (pkgModels != null && pkgModels.size() != 0) {
            int size = pkgModels.size();
            // With 3 apps the title is formatted with "3 " plus the plural unit string; with 1 it
            // uses the singular.
            String unit = size == 1 ? mContext.getString(R.string.app_unit) : mContext.getString(R.string.apps_units);
            String title = String.format(mContext.getString(R.string.appmanager_uninstall_confim_title), size + " " + unit);
            ConfimDialog dialog = new ConfimDialog(mContext, title, mContext.getString(R.string.appmanager_uninstall));
            dialog.setOnConfimCallBack(new ConfimDialog.OnConfimCallBack() {
                @Override
                public void onConfim() {
                    uninstallApps(pkgModels);
                }
            });
            dialog.show();
        }
    }

    /**
     * A null package name does nothing; reflection failures are logged and rethrown to
     * loadAllApps, which catches them.
     */
    public void queryPacakgeSize(String pkgName, PkgModel pkgModel, PackageManager packageManager) throws Exception {
        if (pkgName != null) {
            try {
                //使用反射机制得到PackageManager类的隐藏函数getPackageSizeInfo
                Method method = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo", new Class[]{String.class, int.class, IPackageStatsObserver.class});
                // 调用 getPackageSizeInfo 方法，需要三个参数：
                // 1、需要检测的应用包名；
                // 2、用户id；
                // 3、回调，在回调方法中可以取得需要的大小
                method.invoke(packageManager, pkgName, android.os.Process.myUid() / 100000, new PkgSizeObserver(pkgModel));
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {

        private PkgModel appInfo;

        /**
         * Holds the model that the callback fills in with its size.
         */
        public PkgSizeObserver(PkgModel pkgModel) {
            appInfo = pkgModel;
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
                throws RemoteException {

            long cache = 0;
            long data = 0;
            long code = 0;

            cache = stats.cacheSize; // 缓存
            data = stats.dataSize; // 数据
            code = stats.codeSize; // 应用程序
            // The reported size is cache, data and code bytes added together, then formatted as
            // number followed by unit.
            long total = cache + data + code;

            SizeFormatter.UnitSize unitSize = SizeFormatter.format(total);
            appInfo.setSize(unitSize.size + unitSize.unit);
        }
    }
}
