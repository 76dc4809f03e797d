/*
 * Builds and measures AppJunk entries for app folders under the external storage's Android/data
 * directory. Each entry is made in three steps in fixed order: createAppJunk fills the package
 * name and derived paths (or, for residue, collects leftover folders); loadAppJunkInfo fills
 * label, icon and version; and loadAppJunkCache measures the bytes that clearCache would delete.
 * getAppJunk and getAppJunks run these steps for given packages. scanInstallApp walks the
 * installed apps, reports progress to a listener through the UI thread, and ends with one residue
 * entry for folders of packages that are not installed. The three path templates are built once in
 * the static block and shared by every call.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.renrafen.lib.systemcleaner.R;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 这里实现的是应用残留和缓存的扫描
 */
public class AppJunkUtil {
    /**
     * Shared by all calls; all three stay null when no external storage directory or path is
     * available.
     */
    private static String SDCARD_APP;// App存放的路径
    private static String SDCARD_APP_DATA_PATH;
    private static String SDCARD_APP_DATA_CACHE_PATH;
    static {
        File file = Environment.getExternalStorageDirectory();
        if(file != null) {
            String sdCardPath = file.getAbsolutePath();
            if(!TextUtils.isEmpty(sdCardPath)) {
                StringBuffer sb = new StringBuffer();
                sb.append(sdCardPath);
                sb.append(File.separator);
                sb.append("Android");
                sb.append(File.separator);
                sb.append("data");
                sb.append(File.separator);
                SDCARD_APP = sb.toString();

                // The same buffer is extended step by step, so each template begins with the
                // previous one; %s is later replaced by the package name through String.format.
                sb.append("%s");
                SDCARD_APP_DATA_PATH = sb.toString();

                sb.append(File.separator);
                sb.append("cache");
                SDCARD_APP_DATA_CACHE_PATH = sb.toString();
            } else {
                SDCARD_APP = SDCARD_APP_DATA_PATH = SDCARD_APP_DATA_CACHE_PATH = null;
            }
        } else {
            SDCARD_APP = SDCARD_APP_DATA_PATH = SDCARD_APP_DATA_CACHE_PATH = null;
        }

    }

    /**
     * 获得一个 app 的缓存信息, 此过程是一个阻塞的, 建议使用在非主线程
     *
     * @param context
     * @param packageName
     * @return
     */
    public static AppJunk getAppJunk(Context context, String packageName) {
        // No package manager or PackageInfo is passed, so loadAppJunkInfo looks the package up
        // itself; null comes back when the context is null or the name is empty.
        AppJunk appJunk = createAppJunk(context, packageName, false, null);
        if(appJunk == null) return null;
        loadAppJunkInfo(context, appJunk, null, null);
        loadAppJunkCache(appJunk);
        return appJunk;
    }

    /**
     * 获得多个 app 的缓存信息, 此过程是一个阻塞的, 建议使用在非主线程
     *
     * @param context
     * @param packageName
     * @param isUninstall
     * @return
     */
    public static List<AppJunk> getAppJunks(Context context, String[] packageName, boolean isUninstall) {
        List<AppJunk> list = new ArrayList<>();
        //参数错误
        if(null==context || packageName==null || packageName.length<=0) return list;
        PackageManager pm = context.getPackageManager();
        if(pm == null) return list;

        for(String s : packageName) {
            AppJunk appJunk = createAppJunk(context, s, false,null);
            // Null or empty names in the array are skipped without notice.
            if(appJunk == null) continue;
            // With isUninstall true, each entry is marked self-uninstall. Its size and clearCache
            // then cover the whole data folder, not just its cache subfolder.
            appJunk.setSelfUninstall(isUninstall);
            // pm is passed so loadAppJunkInfo does not fetch it again for each package.
            loadAppJunkInfo(context, appJunk, pm, null);
            loadAppJunkCache(appJunk);
            list.add(appJunk);
        }

        return list;
    }

    /**
     * 扫描安装的App
     * 可以在非主线程运行
     *
     * @param listener
     * @return
     */
    public static List<AppJunk> scanInstallApp(final Context context, final IScanListener<AppJunk, Long> listener, TimeController timeController) {
        // onScanStart fires on the calling thread before any check, whereas the per-app and final
        // callbacks are posted through ThreadUtil.runOnUiThread.
        if (listener != null) {
            listener.onScanStart(context);
        }
        List<AppJunk> list = new ArrayList<>();
        List<String> installList = new ArrayList<>();
        // Without a package manager the scan reports an empty result at once; if
        // ContextCheckUtil.canExec rejects the context, null is returned instead of a list.
        if (context == null || context.getPackageManager() == null) {
            if (listener != null) {
                if (!ContextCheckUtil.canExec(context)) return null;
                listener.onScanned(context, 0, 0L, list);
            }

            return list;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<PackageInfo> infoList = null;
        // A failure while listing packages is handled the same way as a missing package manager.
        try {
            infoList = pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                if (!ContextCheckUtil.canExec(context)) return null;
                listener.onScanned(context, 0, 0L, list);
            }
            return list;
        }

        // iCount counts every listed package, while iIndex counts only those actually scanned;
        // scanUnitAll accumulates measured bytes across the loop.
        int iCount = infoList == null ? 0 : infoList.size();
        int iIndex = 0;
        long scanUnitAll = 0;// 当前已扫到大小
        // startScanTime marks the start of each timed stretch; the elapsed milliseconds are handed
        // to timeController.sleep after creating and after measuring each app.
        long startScanTime = System.currentTimeMillis();
        long endScanTime;
        for (int i = 0; i < iCount; i++) {
            PackageInfo info = infoList.get(i); // 遍历
            if (info == null) continue; // 过滤掉
            // Recording happens before any skip, so packages skipped below are still known as
            // installed when the residue step compares folder names.
            if (!TextUtils.isEmpty(info.packageName)) {
                installList.add(info.packageName); // 加入到安装列表
            }
            // System apps are added to installList but not scanned.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // 创建当前app
            final AppJunk appJunk = createAppJunk(context, info.packageName, false, installList);
            // Apps whose external cache folder does not exist are skipped and do not advance
            // iIndex.
            if (appJunk == null || !FileUtil.isFileOrFilesExist(appJunk.getDataCachePath())) {
                continue;
            }
            endScanTime = System.currentTimeMillis();
            if (timeController != null) {
                timeController.sleep(iIndex, -1, endScanTime - startScanTime);
            }
            // The entry is added before its size is loaded; loadAppJunkCache later updates the
            // same object that the list holds.
            list.add(appJunk);
            loadAppJunkInfo(context, appJunk, pm, info);
            // Copied into final locals because the posted Runnables run later on the UI thread and
            // must see this iteration's values.
            final int finalICount = iCount;
            final int finalIndex = i;
            if (listener != null) {
                // This running total excludes the current app, since its cache is measured only
                // after this post.
                final long finalScanUnitAll = scanUnitAll;
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) return;
                        // Progress is computed as index*100/count + 1; for example, index 4 of 10
                        // packages gives 4*100/10 + 1 = 41. The total passed is count + 1 to leave
                        // a slot for the residue step.
                        listener.onScanOneStart(context, finalIndex, finalICount + 1, finalIndex * 100 / finalICount + 1, finalScanUnitAll, appJunk);
                    }
                });
            }
            startScanTime = System.currentTimeMillis();
            // 加载缓存
            loadAppJunkCache(appJunk);
            final long cacheSize = appJunk.getDataCacheSize(); // 本次扫描到的大小
            // scanUnitAll now includes this app, so onScanning receives both this app's bytes and
            // the running total.
            scanUnitAll += cacheSize;// 累计当前已扫描大小
            endScanTime = System.currentTimeMillis();
            if (timeController != null) {
                timeController.sleep(iIndex, -1, endScanTime - startScanTime);
            }
            // scan回调
            final long scanUnit = scanUnitAll;
            if (listener != null) {
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) return;
                        listener.onScanning(context, finalIndex, finalICount + 1, finalIndex * 100 / finalICount + 1, cacheSize, scanUnit, appJunk);
                    }
                });
            }
            // iIndex counts scanned apps and is the first argument to timeController.sleep.
            iIndex++;
            startScanTime = System.currentTimeMillis();
        }

        // 卸载残留
        final AppJunk appJunk = createAppJunk(context, null, true, installList);
        // scanTime is the scanned-app count plus one for the residue step, so 7 scanned apps give
        // 8; onScanned receives this value.
        final int scanTime = iIndex + 1;
        if (appJunk.getExtraCachePaths().size() > 0) { // 当残留文件里面存在可清理内容时, 加入扫描
            endScanTime = System.currentTimeMillis();
            if (timeController != null) {
                timeController.sleep(scanTime, -1, endScanTime - startScanTime);
            }
            loadAppJunkInfo(context, appJunk, pm, null);
            list.add(appJunk);
            final int finalICount = iCount;
            if (listener != null) {
                // These checks run on the scanning thread: a rejected context ends the scan with
                // null and no onScanned call, although the residue entry is already in list.
                if (!ContextCheckUtil.canExec(context)) return null;
                final long finalScanUnitAll1 = scanUnitAll;
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) return;
                        // Residue progress is fixed at 100, and its index equals iCount, the slot
                        // reserved by count + 1.
                        listener.onScanOneStart(context, finalICount, finalICount + 1, 100, finalScanUnitAll1, appJunk);
                    }
                });
            }
            //加载缓存
            loadAppJunkCache(appJunk);
            final long cacheSize = appJunk.getDataCacheSize(); // 本次扫描到的大小
            scanUnitAll += cacheSize;// 累计当前已扫描大小
            endScanTime = System.currentTimeMillis();
            if (timeController != null) {
                timeController.sleep(scanTime, -1, endScanTime - startScanTime);
            }
            //scan回调
            final long scanUnit = scanUnitAll;
            if (listener != null) {
                if (!ContextCheckUtil.canExec(context)) return null;
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) return;
                        listener.onScanning(context, finalICount, finalICount + 1, 100, cacheSize, scanUnit, appJunk);
                    }
                });
            }
        }

        // 结束回调
        final long finalScanUnitAll2 = scanUnitAll;
        // The final callback receives scanTime, the total bytes and the same list object that is
        // returned below.
        ThreadUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (!ContextCheckUtil.canExec(context)) return;
                if (listener != null) {
                    listener.onScanned(context, scanTime, finalScanUnitAll2, list);
                }
            }
        });

        return list;
    }

    /**
     * 创建一个 app junk 实例, 此时只会填充包名到 appjunk 里面, 不会更新其他信息
     *
     * @param context
     * @param packageName
     * @param isUninstall
     * @param installPackages
     * @return
     */
    private static AppJunk createAppJunk(Context context, String packageName, boolean isUninstall, List<String> installPackages) {
        // Residue entries may have a null package name; ordinary entries need a non-empty one, or
        // null is returned.
        if(context == null || (!isUninstall && TextUtils.isEmpty(packageName))) return null;

        AppJunk appJunk = new AppJunk();
        appJunk.setUninstall(isUninstall);
        appJunk.setPackageName(packageName);

        if(!isUninstall) { // 普通垃圾
            // For a package com.foo these become .../Android/data/com.foo/cache and
            // .../Android/data/com.foo.
            appJunk.setDataCachePath(String.format(SDCARD_APP_DATA_CACHE_PATH,appJunk.getPackageName()));
            appJunk.setDataPath(String.format(SDCARD_APP_DATA_PATH,appJunk.getPackageName()));
        } else { // 卸载的残留项
            File file = new File(SDCARD_APP);
            // A missing or unlistable Android/data folder yields a residue entry with no paths,
            // which scanInstallApp then leaves out.
            if(!file.isDirectory() || !file.exists()) return appJunk;
            File[] files = file.listFiles();
            if(files == null) return appJunk;

            for(File f:files) {
                if(f == null || !f.exists() || TextUtils.isEmpty(f.getPath())) continue;
                String name =  f.getName();
                if(TextUtils.isEmpty(name)) continue;
                // With installPackages null nothing is collected; otherwise each entry, file or
                // folder, whose name is not installed becomes one residue path.
                if(installPackages != null && !installPackages.contains(name)) {
                    appJunk.addExtraCachePaths(f.getAbsolutePath());
                }
            }
        }

        return appJunk;
    }

    /**
     * 加载 appjunk 的相关信息
     *
     * @param appJunk
     * @param packageManager 已经提前初始化好即可传入 null
     * @param pkgInfo 已经提前初始化好即可传入 null
     */
    private static void loadAppJunkInfo(Context context, AppJunk appJunk, PackageManager packageManager, PackageInfo pkgInfo) {
        if(appJunk == null) return;

        // Residue has no package to query, so it gets the library's own icon and label and the
        // fixed version 1 / 1.0.0.
        if(appJunk.isUninstall()) {
            appJunk.setAppIcon(context.getResources().getDrawable(R.drawable.__ic_other_junk));
            appJunk.setAppName(context.getResources().getString(R.string.__system_clear_other_junk));
            appJunk.setAppVersion(1);
            appJunk.setAppVersionName("1.0.0");
            return;
        }

        // A given PackageInfo skips the lookup. Otherwise the manager comes from the argument or
        // the context, and an unknown package leaves the entry without name, icon or version.
        if(pkgInfo == null) {
            if (packageManager == null) {
                if (context != null) {
                    packageManager = context.getPackageManager();
                }
            }
            if (packageManager == null) return;
            try {
                pkgInfo = packageManager.getPackageInfo(appJunk.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }

        if(pkgInfo == null) return;
        appJunk.setAppIcon(pkgInfo.applicationInfo.loadIcon(packageManager));
        appJunk.setAppName(pkgInfo.applicationInfo.loadLabel(packageManager).toString());
        appJunk.setAppVersion(pkgInfo.versionCode);
        appJunk.setAppVersionName(pkgInfo.versionName);
    }

    /**
     * 加载 appjunk 的相关缓存数据
     *
     * @param appJunk
     */
    private static void loadAppJunkCache(AppJunk appJunk) {
        if(appJunk == null) return;

        // Residue size is the sum over all extra paths. Ordinary entries measure one folder, the
        // whole data folder for self-uninstall or only cache otherwise, matching what clearCache
        // deletes.
        long cacheSize = 0;
        if(appJunk.isUninstall()) {
            List<String> list = appJunk.getExtraCachePaths();
            if(list != null && list.size() > 0) {
                for(String path:list) {
                    if(TextUtils.isEmpty(path)) continue;
                    cacheSize = cacheSize + FileUtil.getFileOrFilesSize(path);
                }
            }
        } else {
            String path;
            if(appJunk.isSelfUninstall()) { // 自定义卸载残留
                path =appJunk.getDataPath();
            } else { // sd卡里的缓存
                path =appJunk.getDataCachePath();
            }
            cacheSize =FileUtil.getFileOrFilesSize(path);
        }

        // Failures inside FileUtil count as 0 bytes, so an unreadable path still produces a size
        // here.
        appJunk.setDataCacheSize(cacheSize);
        appJunk.setDataSize(cacheSize);
    }
}
