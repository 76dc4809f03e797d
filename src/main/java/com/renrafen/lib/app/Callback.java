package com.renrafen.lib.app;

import android.content.pm.PackageInfo;

/**
 * Hears installs, removals and updates of packages. A removed package's info is null.
 */
public interface Callback {

    void onAppAdd(String pkg, PackageInfo packageInfo);

    void onAppRemove(String pkg, PackageInfo packageInfo);

    void onAppUpdate(String pkg, PackageInfo packageInfo);
}
