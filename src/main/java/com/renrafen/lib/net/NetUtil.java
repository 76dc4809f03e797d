package com.renrafen.lib.net;

import android.content.Context;

public class NetUtil {

    /**
     * The same names as the ad SDK's own NetUtil ("WIFI", "4G", "network-null", ...).
     */
    public static String getNetTypeName(Context context) {
        return com.lanbelor.ads.utils.NetUtil.getNetTypeName(context);
    }
}
