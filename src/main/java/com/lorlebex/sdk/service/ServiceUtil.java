package com.lorlebex.sdk.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lorlebex.sdk.Utility;

public class ServiceUtil extends Utility {
    /**
     * During an IPC call this reflects the caller's grant; otherwise it reflects this app's grant.
     */
    protected static boolean canAccessFineLocation(Context context) {
        //Manifest.permission.ACCESS_FINE_LOCATION
        int res = context
                .checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Same rule as above, for coarse location.
     */
    protected static boolean canAccessCoarseLocation(Context context) {
        //Manifest.permission.ACCESS_COARSE_LOCATION
        int res = context
                .checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
