/*
 * Static helpers that ask PackageManager and AppOpsManager about installed packages and about the
 * calling app itself. Lookups by package name return a label, an icon, a bitmap or an installed
 * flag. Each method catches its own failures and returns an empty string, null, false or a partial
 * count instead of throwing. isStatAccessPermissionSet checks the usage-stats app op for the
 * calling package, and getAppName reads the calling app's label from its resources. No state is
 * kept between calls, so the methods can be called in any order.
 */
package com.pririvo.locker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class AppLockUtils {

    /**
     * 获取应用程序名称
     */
    public static String getAppNameByPackageName(Context context, String packageName) {
        // An unknown package returns "" rather than null, because the NameNotFoundException is
        // swallowed and name keeps its initial value, so callers can display the result directly.
        PackageManager pm = context.getPackageManager();
        String name = "";
        try {
            ApplicationInfo applicationInfo =
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(applicationInfo).toString();

        } catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }

    //获取应用程序图标
    public static Drawable getAppIcon(Context mContext, String packageName) {

        // A null package name skips the lookup and returns null; a missing package or any other
        // exception is logged and also returns null.
        if (packageName != null) {
            try {
                PackageManager packageManager = mContext.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                Drawable appIcon = applicationInfo.loadIcon(packageManager);
                return appIcon;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //获取应用程序图标转成bitmap
    public static Bitmap getAppIconForBitMap(Context mContext, String packageName) {

        if (packageName != null) {
            try {
                PackageManager packageManager = mContext.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                // An icon that is not a BitmapDrawable is drawn onto a new bitmap of its intrinsic size.
                Drawable icon = applicationInfo.loadIcon(packageManager);
                // A BitmapDrawable already holds a bitmap, so that bitmap is returned without
                // drawing anything.
                if (icon instanceof BitmapDrawable) {
                    return ((BitmapDrawable) icon).getBitmap();
                }
                if (icon != null) {
                    // A drawable with no fixed size reports -1 as its intrinsic size, which makes
                    // createBitmap throw; the catch below turns that into null, as it does for an
                    // unknown package.
                    Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                            icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A drawable draws into its bounds, so they are set to the whole canvas; an
                    // icon with an intrinsic size of 192 by 192 then fills the full 192 by 192
                    // bitmap.
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 通过包名判断app是否已经安装
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        // Null or empty names return false without asking PackageManager.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // exception is only logged, packageInfo stays null and the method returns false.
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static boolean isStatAccessPermissionSet(Context context) {
        // Usage-stats access is checked through an app op only from Lollipop on; on older versions
        // the method returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // App ops are recorded per uid and package, so the calling app's own uid and
                // package name are read first.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);

                // Only MODE_ALLOWED counts as granted; MODE_IGNORED, MODE_ERRORED or a default
                // mode all give false, as does any exception from the service or package lookup.
                return (mode == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Counts installed packages without FLAG_SYSTEM, so preinstalled apps are left out, including
     * updated ones, which keep that flag.
     */
    public static int getInstalledAppCounts(Context context){
        int nonSystemAppCount = 0;
        // Start time for the debug log that records how many milliseconds the scan took.
        long st = System.currentTimeMillis();
        try {
            List<PackageInfo> packageInfos =
                    context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                //判断系统/非系统应用
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                    //系统应用
                } else {
                    nonSystemAppCount++;
                }
            }
            Log.d("xzq", "getInstalledAppCounts: "+(System.currentTimeMillis()-st));
            return nonSystemAppCount;
        } catch (Exception e) {
            // On any exception the count gathered so far is returned, for example 12 if the
            // failure came after twelve non-system packages had been counted, and 0 if the package
            // list itself could not be read.
            return nonSystemAppCount;
        }
    }



    public static String getAppName(Context context) {
        try {
            // labelRes is non-zero only when the manifest label points to a string resource; a
            // literal label leaves it 0, getString then throws and the method returns null.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
