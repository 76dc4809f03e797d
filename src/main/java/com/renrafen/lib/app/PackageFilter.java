package com.renrafen.lib.app;

import android.content.pm.PackageInfo;

/**
 * Picks the packages a callback hears about: true lets the change through.
 */
public interface PackageFilter {

    boolean isFilter(String pkg, PackageInfo packageInfo);
}
