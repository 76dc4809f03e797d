/*
 * Thin static helpers that pass a package name and a request string to the DownloadAppManager
 * singleton, using either a fixed package constant or one the caller supplies.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.content.Context;

import com.renrafen.lib.gpmanager.DownloadAppManager;

public class StoreUtils {
    private static final String TRUST_LOOK_APP_PKG = "com.lorlebex.antivirus";

    public static void goStoreSearchLorlebex(final Context context, String firstBtnRequest) {
        goStoreSearchApp(context, TRUST_LOOK_APP_PKG, firstBtnRequest);
    }

    public static void goStoreSearchApp(Context context, String pkgName, String firstBtnRequest) {
        DownloadAppManager.getInstance().downloadApp(context,pkgName, firstBtnRequest);
    }
}
