/*
 * Reads an installed package's label, icon and cache size through the application context's
 * PackageManager. Label and icon return at once, giving "" or null for a null package. Cache size
 * is requested by reflectively calling PackageManager's getPackageSizeInfo with a binder observer.
 * The number then arrives later through ICallBack rather than as a return value.
 */
package com.pririvo.install.util;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Log;

import com.pririvo.CleanApplication;

import java.lang.reflect.Method;

public class InstallAppUtil {
    public static String getAppName(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return "";
        }

        final PackageManager pm = CleanApplication.getContext().getPackageManager();
        return packageInfo.applicationInfo.loadLabel(pm).toString();
    }

    public static Drawable getAppIcon(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        final PackageManager pm = CleanApplication.getContext().getPackageManager();
        return packageInfo.applicationInfo.loadIcon(pm);
    }



    public static void getCacheSize(PackageInfo packageInfo, ICallBack iCallBack) {
        try {
            // Looks the method up by its exact parameter types; if it is absent, the exception
            // falls to the catch below.
            Method method = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.setAccessible(true);
            method.invoke(CleanApplication.getContext().getPackageManager(), packageInfo.packageName, new MyIPackageStatsObserver(iCallBack));

        } catch (Exception e) {
            // Any failure ends with the callback receiving 0, including a null packageInfo whose
            // packageName read throws inside the try, so callers see the same value for an empty
            // cache and for an error.
            Log.e("gtf","getCacheSize: error" + e.getMessage() );
            e.printStackTrace();
            if (iCallBack != null) {
                iCallBack.cacheSize(0);
            }
        }

    }

    /**
     * Binder observer that forwards the reported cache size in bytes to the callback; with a null
     * callback the value is dropped.
     */
    private static class MyIPackageStatsObserver extends IPackageStatsObserver.Stub {

        private ICallBack callBack;

        public MyIPackageStatsObserver(ICallBack callBack) {
            this.callBack = callBack;
        }
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // 回调该方法， 将大小信息返回
            long cacheSize = pStats.cacheSize;
            Log.e("gtf","onGetStatsCompleted: " + cacheSize + "\ndataSize:" + pStats.dataSize);
            if (callBack != null) {
                callBack.cacheSize(cacheSize);
            }

        }
    }

    public interface ICallBack{
        void cacheSize(long size);
    }
}
