package com.lorlebex.sdk.cloudscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PkgUtils {

    public static boolean isSystemPackage(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Upper-case hex of each byte, joined by commas: {0x0a, 0xff} gives "0A,FF". */
    public static String formatHexComma(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** The installed package, or null when it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
