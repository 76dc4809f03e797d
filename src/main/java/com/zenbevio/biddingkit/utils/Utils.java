/*
 * Static helpers that read device, app, advertising-ID and network facts from an Android Context,
 * and pick the two highest-priced bidder entries from a waterfall. The methods share no mutable
 * state; the only fields are constants. The advertising-ID helpers go through one private lookup
 * that turns every failure into null.
 */
package com.zenbevio.biddingkit.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.renrafen.lib.config.GlobalConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;
import com.zenbevio.biddingkit.gen.biddingConstants;
import com.zenbevio.biddingkit.logging.BkLog;
import com.zenbevio.biddingkit.waterfall.Waterfall;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Codes returned by getConnectionType.
     */
    private static final int CONNECTION_UNKNOWN = 0;
    private static final int CONNECTION_ETHERNET = 1;
    private static final int CONNECTION_WIFI = 2;
    private static final int CONNECTION_CELLULAR_UNKNOWN = 3; // Cellular network, but its generation is unknown
    private static final int CONNECTION_2G = 4;
    private static final int CONNECTION_3G = 5;
    private static final int CONNECTION_4G = 6;

    /**
     * Every exception is logged and mapped to null, so callers read null as "no advertising info".
     */
    private static AdvertisingIdClient.Info getAdvertisingIdClientInfo(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            BkLog.e(TAG, "Failed to get AdvertisingIdClient: ", e);
        } catch (GooglePlayServicesRepairableException e) {
            BkLog.e(TAG, "Failed to get AdvertisingIdClient: ", e);
        } catch (Exception e) {
            BkLog.e(TAG, "Failed to get AdvertisingIdClient: ", e);
        }
        return null;
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        } else {
            return context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Reports false when the advertising info cannot be obtained.
     */
    public static boolean getLimitAdTrackingEnabled(Context context) {
        AdvertisingIdClient.Info advertisingIdClientInfo = getAdvertisingIdClientInfo(context);
        if (advertisingIdClientInfo != null) {
            return advertisingIdClientInfo.isLimitAdTrackingEnabled();
        } else {
            return false;
        }
    }

    public static String getIdfa(Context context) {
        String idfa = "";

        // Consent is checked against the global context from GlobalConfig, not the passed context.
        // Without consent, or when the lookup fails, the empty string is returned.
        if (AdPrivacyChecker.isAgreeAuthorizeDataCollection(GlobalConfig.getInstance().getGlobalContext())) {
            AdvertisingIdClient.Info advertisingIdClientInfo = getAdvertisingIdClientInfo(context);
            if (advertisingIdClientInfo != null) {
                idfa = advertisingIdClientInfo.getId();
            }
        }

        return idfa;
    }

    /**
     * Returns a two-slot array: the highest and second-highest CPM among entries whose names are
     * bidders. A null waterfall, or fewer than two bidders, leaves trailing nulls. Example: A 300,
     * B 500, C 400 gives [A,null], then [B,A], then [B,C].
     */
    public static WaterfallEntry[] getFirstAndSecondBidderEntries(Waterfall waterfall) {
        WaterfallEntry[] results = new WaterfallEntry[2];
        if (waterfall == null) {
            return results;
        }
        for (WaterfallEntry entry : waterfall.entries()) {
            if (biddingConstants.isBidder(entry.getEntryName())) {
                if (results[0] == null) {
                    results[0] = entry;
                } else if (results[0].getCPMCents() < entry.getCPMCents()) {
                    results[1] = results[0];
                    results[0] = entry;
                } else if (results[1] == null) {
                    results[1] = entry;
                } else if (results[1].getCPMCents() < entry.getCPMCents()) {
                    results[1] = entry;
                }
            }
        }
        return results;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();
        // The PackageManager label comes first. If it is empty, the label resource is used, or the
        // non-localized label when that resource ID is 0.
        String name = packageManager.getApplicationLabel(applicationInfo).toString();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        int stringId = applicationInfo.labelRes;
        return stringId == 0
                ? applicationInfo.nonLocalizedLabel.toString()
                : context.getString(stringId);
    }

    /**
     * Returns "" when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getBundle(Context context) {
        // The creator package of a PendingIntent made by this process is the app's own package
        // name. FLAG_IMMUTABLE is only passed from API 23 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        if (pendingIntent == null) {
            return "";
        }
        // getCreatorPackage exists from API 17; older versions read the target package instead.
        if (Build.VERSION.SDK_INT < 17) {
            return pendingIntent.getTargetPackage();
        } else {
            return pendingIntent.getCreatorPackage();
        }
    }

    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Gives the registered network operator's display name as reported by TelephonyManager.
        return telephonyManager.getNetworkOperatorName();
    }

    static String getDefaultUserAgentL17(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getUserAgent(Context context) {
        // WebSettings.getDefaultUserAgent needs API 17; older versions fall back to the JVM's
        // http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getDefaultUserAgentL17(context);
        } else {
            return System.getProperty("http.agent");
        }
    }

    /**
     * @return connection type</br>
     * CONNECTION_UNKNOWN = 0; // unknown
     * CONNECTION_ETHERNET = 1;  // ethernet
     * CONNECTION_WIFI = 2;  // wifi
     * CONNECTION_CELLULAR_UNKNOWN = 3; // Cellular network, but its generation is unknown
     * CONNECTION_2G = 4;  // 2G
     * CONNECTION_3G = 5;  // 3G
     * CONNECTION_4G = 6;  // 4G
     */
    public static int getConnectionType(Context context) {
        // Only a connected active network is classified. Wi-Fi gives 2 and Ethernet gives 1.
        // Mobile is graded by subtype, so an LTE subtype gives 6. Every other case returns 0.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return CONNECTION_WIFI;
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return CONNECTION_ETHERNET;
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = activeInfo.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    // A numeric literal is matched here in place of a named constant, as the side
                    // comment notes. It is grouped with the 2G types.
                    case 16: // NETWORK_TYPE_GSM:
                        return CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return CONNECTION_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    // A numeric literal again, counted as 4G alongside LTE and IWLAN.
                    case 19: //NETWORK_TYPE_LTE_CA;
                        return CONNECTION_4G;
                    // Any mobile subtype not listed above counts as cellular of unknown generation
                    // (3) rather than unknown (0).
                    default:
                        return CONNECTION_CELLULAR_UNKNOWN;
                }
            }
        }
        return CONNECTION_UNKNOWN;
    }

    public static int getScreenWidth(Context context) {
        // Both screen sizes are raw pixel counts from the context's current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
