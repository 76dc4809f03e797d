/*
 * Static helpers that collect device and app facts for a bidding request: the advertising ID and
 * its tracking-limit flag, screen orientation, app label, package name, carrier, user agent and a
 * numeric connection code. A separate helper picks the two highest-priced bidder entries from a
 * waterfall. The methods keep no state and share only the logging tag and the connection
 * constants. Each advertising-ID accessor runs its own Play services lookup, and any failure there
 * is logged and turned into a default value instead of being thrown.
 */
package com.applovin.biddingkit.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zenbevio.biddingkit.gen.biddingConstants;
import com.zenbevio.biddingkit.logging.BkLog;
import com.zenbevio.biddingkit.waterfall.Waterfall;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class Utils {

  private static final String TAG = "Utils";

  // 0 is undefined but will also be used as default.
  private static final int CONNECTION_UNKNOWN = 0;
  private static final int CONNECTION_ETHERNET = 1;
  private static final int CONNECTION_WIFI = 2;
  private static final int CONNECTION_CELLULAR_UNKNOWN = 3;
  private static final int CONNECTION_2G = 4;
  private static final int CONNECTION_3G = 5;
  private static final int CONNECTION_4G = 6;

  /**
   * Returns null rather than throwing when Play services is missing, needs repair or fails in any
   * other way, so every caller must handle a null result.
   */
  private static AdvertisingIdClient.Info getAdvertisingIdClientInfo(Context context) {
    AdvertisingIdClient.Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    } catch (GooglePlayServicesNotAvailableException e) {
      BkLog.e(TAG, "Failed to get AdvertisingIdClient: ", e);
    } catch (GooglePlayServicesRepairableException e) {
      BkLog.e(TAG, "Failed to get AdvertisingIdClient: ", e);
    } catch (Exception e) {
      BkLog.e(TAG, "Failed to get AdvertisingIdClient: ", e);
    }
    return adInfo;
  }

  /**
   * A null context gives false, so callers cannot tell a missing context from portrait
   * orientation.
   */
  public static boolean isLandscape(Context context) {
    if (context == null) {
      return false;
    }
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * An unavailable ID lookup yields false, so a failure reads the same as tracking not being
   * limited.
   */
  public static boolean getLimitAdTrackingEnabled(Context context) {
    AdvertisingIdClient.Info advertisingIdClientInfo = getAdvertisingIdClientInfo(context);
    return advertisingIdClientInfo != null && advertisingIdClientInfo.isLimitAdTrackingEnabled();
  }

  /**
   * Yields an empty string, never null, when the lookup fails.
   */
  public static String getIdfa(Context context) {
    AdvertisingIdClient.Info advertisingIdClientInfo = getAdvertisingIdClientInfo(context);
    return advertisingIdClientInfo != null ? advertisingIdClientInfo.getId() : "";
  }

  // Returns the first and second bidder entries in a sorted Arrays of two based on their CPM price.
  public static WaterfallEntry[] getFirstAndSecondBidderEntries(Waterfall waterfall) {
    // Slot 0 holds the highest CPM seen so far and slot 1 the runner-up; either slot stays null
    // when the waterfall has fewer bidder entries.
    WaterfallEntry[] entries = {null, null};

    if (waterfall == null) {
      return entries;
    }

    for (WaterfallEntry currentEntry : waterfall.entries()) {
      if (!biddingConstants.isBidder(currentEntry.getEntryName())) {
        continue;
      }

      if (entries[0] == null) {
        entries[0] = currentEntry;
      } else if (entries[0].getCPMCents() < currentEntry.getCPMCents()) {
        entries[1] = entries[0];
        entries[0] = currentEntry;
      } else if (entries[1] == null) {
        entries[1] = currentEntry;
      } else if (entries[1].getCPMCents() < currentEntry.getCPMCents()) {
        entries[1] = currentEntry;
      }
    }

    return entries;
  }

  public static String getApplicationName(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    PackageManager packageManager = context.getPackageManager();
    String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
    // The package manager label is tried first, and the raw application info is read only when
    // that label is empty.
    if (!TextUtils.isEmpty(applicationName)) {
      return applicationName;
    }

    int stringId = applicationInfo.labelRes;
    // A labelRes of 0 means there is no string resource, so the non-localized label is used
    // instead.
    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString()
                         : context.getString(stringId);
  }

  public static String getBundle(Context context) {
    // An empty Intent is wrapped only to read which package created it. API 23 and later need an
    // explicit mutability flag, so FLAG_IMMUTABLE is passed there.
    PendingIntent i = PendingIntent.getActivity(context, 0, new Intent(),
        Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    if (i == null) {
      return "";
    }

    // getCreatorPackage exists from API 17; older releases fall back to the target package.
    return (Build.VERSION.SDK_INT >= 17) ? i.getCreatorPackage() : i.getTargetPackage();
  }

  public static String getCarrier(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getNetworkOperatorName();
  }

  static String getDefaultUserAgentL17(Context context) {
    return WebSettings.getDefaultUserAgent(context);
  }

  /**
   * From API 17 the WebView default agent is used; older systems fall back to the JVM http.agent
   * property, which may be null.
   */
  public static String getUserAgent(Context context) {
    if (Build.VERSION.SDK_INT >= 17) {
      return getDefaultUserAgentL17(context);
    }
    return System.getProperty("http.agent");
  }

  public static int getConnectionType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

    // No active network, or one that is not connected, gives CONNECTION_UNKNOWN.
    if (activeNetwork != null && activeNetwork.isConnected()) {
      // Wifi or Ethernet
      if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
        return CONNECTION_WIFI;
      } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
        return CONNECTION_ETHERNET;
      } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
        // Map the cellular subtype to its generation of the technology.
        switch (activeNetwork.getSubtype()) {
          // The case numbers are the TelephonyManager network type values named in the comments
          // beside them.
          case 3: // NETWORK_TYPE_UMTS
          case 5: // NETWORK_TYPE_EVDO_0
          case 6: // NETWORK_TYPE_EVDO_A
          case 8: // NETWORK_TYPE_HSDPA
          case 9: // NETWORK_TYPE_HSUPA
          case 10: // NETWORK_TYPE_HSPA
          case 12: // NETWORK_TYPE_EVDO_B
          case 14: // NETWORK_TYPE_EHRPD
          case 15: // NETWORK_TYPE_HSPAP
          case 17: // NETWORK_TYPE_TD_SCDMA
            return CONNECTION_3G;
          case 7: // NETWORK_TYPE_1xRTT
          case 2: // NETWORK_TYPE_EDGE
          case 1: // NETWORK_TYPE_GPRS
          case 4: // NETWORK_TYPE_CDMA
          case 11: // NETWORK_TYPE_IDEN
          case 16: // NETWORK_TYPE_GSM
            return CONNECTION_2G;
          case 19: // NETWORK_TYPE_LTE_CA
          case 18: // NETWORK_TYPE_IWLAN
          case 13: // NETWORK_TYPE_LTE
            return CONNECTION_4G;
          default:
            // Any other cellular subtype is reported as unknown cellular.
            return CONNECTION_CELLULAR_UNKNOWN;
        }
      } else {
        // Network types other than Wi-Fi, Ethernet and mobile are not told apart and report as
        // unknown.
        return CONNECTION_UNKNOWN;
      }
    }

    return CONNECTION_UNKNOWN;
  }
}
