/*
 * Sorts the device's active connection into internal codes and turns each code into a label or a
 * yes/no answer about connectivity. getNetType asks ConnectivityManager for the active network and
 * maps ethernet and Wi-Fi directly. For mobile it relies on getMobileNetWork, which maps the
 * telephony radio type to a generation. getNetTypeName and hasNetWork both read that one code.
 * NETWORK_NULL means there is no active network, and NETWORK_UNKNOWN means a failure or a
 * connected type it does not recognise.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetUtil {
    /**
     * These codes are only compared inside this class, so only their being distinct matters.
     */
    private static final int NETWORK_UNKNOWN = 10;

    private static final int NETWORK_NULL = -1;

    private static final int NETWORK_ETHERNET = 1;

    private static final int NETWORK_WIFI = 2;

    private static final int NETWORK_2G = 3;

    private static final int NETWORK_3G = 4;

    private static final int NETWORK_4G = 5;

    private static final int NETWORK_5G = 6;

    /**
     * Ethernet and Wi-Fi both produce "WIFI". Every code that getNetType can return has a case
     * here.
     */
    public static String getNetTypeName(Context context) {
        String status = "network-error";
        int networkType = getNetType(context);
        switch (networkType) {
            case NETWORK_UNKNOWN:
                status = "network-unknown";
                break;
            case NETWORK_NULL:
                status = "network-null";
                break;
            case NETWORK_ETHERNET:
                status = "WIFI";
                break;
            case NETWORK_WIFI:
                status = "WIFI";
                break;
            case NETWORK_2G:
                status = "2G";
                break;
            case NETWORK_3G:
                status = "3G";
                break;
            case NETWORK_4G:
                status = "4G";
                break;
            case NETWORK_5G:
                status = "5G";
                break;
        }
        return status;
    }

    public static boolean hasNetWork(Context context) {
        return hasNetWork(context, true);
    }

    /**
     * An unknown state counts as online by default, and passing false counts it as offline
     * instead. For example, if getNetType hits an exception it returns UNKNOWN, and
     * hasNetWork(context) then returns true.
     */
    public static boolean hasNetWork(Context context, boolean netWorkWhenUnknown) {
        int netType = getNetType(context);
        if (netType == NETWORK_NULL) {
            return false;
        } else if (netType == NETWORK_UNKNOWN) {
            return netWorkWhenUnknown;
        } else {
            return true;
        }
    }

    /**
     * Any exception is turned into UNKNOWN instead of being thrown. That includes a
     * SecurityException when the network-state permission is missing, and anything thrown inside
     * getMobileNetWork.
     */
    private static int getNetType(Context context) {
        int netType;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager == null) {
                return NETWORK_UNKNOWN;
            }

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                int type = mNetworkInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_ETHERNET:
                        netType = NETWORK_ETHERNET;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        netType = getMobileNetWork(context);
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        netType = NETWORK_WIFI;
                        break;
                    default:
                        // Other transport types, such as VPN or Bluetooth, count as unknown when
                        // connected and as no network otherwise.
                        if (mNetworkInfo.isConnectedOrConnecting()) {
                            netType = NETWORK_UNKNOWN;
                        } else {
                            netType = NETWORK_NULL;
                        }
                        break;
                }
            } else {
                netType = NETWORK_NULL;
            }

        } catch (Exception e) {
            netType = NETWORK_UNKNOWN;
        }
        return netType;
    }

    /**
     * Returns true only when the GPS provider is enabled. A missing LocationManager gives false.
     */
    public static boolean isGpsOpen(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Has no try of its own. A null TelephonyManager or a failing call is caught by the try in
     * getNetType and becomes UNKNOWN.
     */
    private static int getMobileNetWork(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        switch (networkType) {
            // When the radio type is not reported, the result is labelled 4G rather than unknown.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                return NETWORK_3G;
            // HSPA+ is counted as 4G.
            case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 25 kbps
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                return NETWORK_4G;
            default:
                // NETWORK_TYPE_NR exists only from API 29, so the check is guarded by the SDK
                // version. Any other type not listed, such as GSM or TD-SCDMA, falls through to
                // 2G.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if(networkType == TelephonyManager.NETWORK_TYPE_NR) {
                        return NETWORK_5G;
                    }
                }
                return NETWORK_2G;
        }
    }
}
