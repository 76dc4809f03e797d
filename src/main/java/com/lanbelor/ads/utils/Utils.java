/*
 * Static helpers shared by the ads library: a wrapping unique id counter, a calendar-day
 * comparison, readers for application manifest meta-data, and a preload trigger for one ad
 * platform id.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ext.IAdExt;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <code>Utils</code>
 * class Utils内部实用工具
 */
public class Utils {

    private Utils() {
        // no op.
    }

    // For generate unique id.
    private static final AtomicLong sNextGeneratedId = new AtomicLong(1);

    /**
     * Lock-free: read the counter, compute the next value, and retry if another thread changed it
     * in between, so concurrent callers get distinct values until wrap. When the counter holds
     * 9223372036854775806 that value is returned and the next becomes 1, so 0 and Long.MAX_VALUE
     * are never returned.
     */
    public static long generateUniqueId() {
        for (;;) {
            final long result = sNextGeneratedId.get();
            long newValue = result + 1;
            if (newValue > 9223372036854775806L) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Both timestamps are read in the default time zone; equal year and day-of-year mean the same
     * calendar day, so 23:59 and 00:01 the next day compare as different.
     */
    public static boolean isTheSameDay(long timeStamp1, long timeStamp2) {
        final Calendar calendar1 = Calendar.getInstance();
        final Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(new Date(timeStamp1));
        calendar2.setTime(new Date(timeStamp2));
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns 0 for an empty name, a missing key, or any exception, including absent meta-data; a
     * stored 0 cannot be told apart from these cases.
     */
    public static int getIntMetaData(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                Context context = GlobalConfig.getInstance().getGlobalContext();
                return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getInt(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same lookup as getIntMetaData; an empty name, a missing key or any failure all yield an
     * empty string.
     */
    public static String getStringMetaData(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                Context context = GlobalConfig.getInstance().getGlobalContext();
                return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString(name, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * A multi-native wrapper is unwrapped first so the check applies to the ad it holds. preload
     * runs only when that ad implements IAdExt and reports platform id 50025; otherwise nothing
     * happens.
     */
    public static void preloadAd(IAd iAd) {
        IAd adAdapter = iAd;
        if (iAd instanceof AmberMultiNativeAd) {
            adAdapter = ((AmberMultiNativeAd) iAd).getInnerAd();
        }
        if (adAdapter instanceof IAdExt
                && adAdapter.getAdPlatformId() == 50025) {
            ((IAdExt) adAdapter).preload();
        }
    }
}
