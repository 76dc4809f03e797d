/*
 * Builds the key-value map of device, app and SIM details used as base request parameters. The
 * constructor fills the entries that stay fixed for the life of the object once. getBaseParams
 * then rewrites the locale, network and identifier entries on every call and returns a copy. Both
 * groups live in one shared ConcurrentHashMap, so a refreshed key replaces its old value instead
 * of adding a second entry.
 */
package com.lanbelor.ads.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.tools.ToolUtils;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.analytics.AdAnalyticsUtils;
import com.lanbelor.ads.module.ModuleConfig;
import com.lanbelor.ads.utils.IdUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ParamsManager {

    /**
     * A ConcurrentHashMap rejects null values, which is why most puts append "" or use
     * String.valueOf; a null from a helper is stored as the text "null" instead of throwing.
     */
    private ConcurrentHashMap<String, String> paramsMap = new ConcurrentHashMap<>();

    private Context mContext;

    public ParamsManager(Context context) {
        mContext = context;
        // init runs inside the constructor, so the fixed entries already exist before any caller
        // can reach getBaseParams.
        init();
    }

    private void init () {
        paramsMap.put("ad_app_brand", Build.BRAND + "");
        paramsMap.put("ad_app_model", Build.MODEL + "");
        paramsMap.put("ad_app_os", Build.VERSION.RELEASE + "");
        paramsMap.put("ad_app_os_i", String.valueOf(Build.VERSION.SDK_INT));
        // Width and height are captured once at construction, so a later rotation or display
        // change is not reflected in these two entries.
        paramsMap.put("phone_width", String.valueOf(ToolUtils.getDisplayWidthPixels(mContext)));
        paramsMap.put("phone_height", String.valueOf(ToolUtils.getDisplayHeightPixels(mContext)));
        paramsMap.put("ad_app_pkg", mContext.getPackageName());
        paramsMap.put("ad_app_ver", AdAnalyticsUtils.getAppVersionName(mContext) + "");
        paramsMap.put("ad_app_code", AdAnalyticsUtils.getAppVersionCode(mContext) + "");
        final String version = ModuleConfig.getInstance().getMaxVersionCodeStr();
        ApplicationInfo applicationInfo;
        String mSdkVersionName = "";
        try {
            // GET_META_DATA is required here; without it ApplicationInfo.metaData is not
            // populated.
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            mSdkVersionName = applicationInfo.metaData.getString("AD_SDK_VERSION_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, mSdkVersionName keeps its empty initial value and that
            // is what gets stored.
            e.printStackTrace();
        }
        // A missing AD_SDK_VERSION_NAME entry makes getString return null, which the concatenation
        // stores as "null".
        paramsMap.put("sdk_version_name", mSdkVersionName + "");
        paramsMap.put("sdk_version_code", version + "");
        paramsMap.put("first_open_time", String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));
        // tm can be null when the telephony service is unavailable; both SIM values then fall
        // through to null and become "-" below.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String tempCountry, tempName;
        if (tm != null) {
            String simCountry = null;
            // Each query has its own try, so an exception while reading the country does not stop
            // the operator-name lookup; a failed query leaves its value null.
            try {
                simCountry = tm.getSimCountryIso();
            } catch (Exception e) {
                // Nothing.
            }
            tempCountry = simCountry;
            String simNetName = null;
            try {
                simNetName = tm.getNetworkOperatorName();
            } catch (Exception e) {
                // Nothing.
            }
            tempName = simNetName;
        } else {
            tempCountry = null;
            tempName = null;
        }
        // Null or empty values become "-", so both SIM keys always hold a non-empty string; for
        // example, a device without a SIM that reports "" gets sim_country_iso = "-".
        tempCountry = TextUtils.isEmpty(tempCountry) ? "-" : tempCountry;
        tempName = TextUtils.isEmpty(tempName) ? "-" : tempName;
        paramsMap.put("sim_country_iso", tempCountry);
        paramsMap.put("sim_operator_name", tempName);
    }

    /**
     * These values are read again on every call because locale, connectivity and IDs can change
     * while the process runs.
     */
    public Map<String, String> getBaseParams() {
        paramsMap.put("ad_app_cc", Locale.getDefault().getCountry() + "");
        // Joins language and country, e.g. "en" and "US" give "en_US"; a locale with no country
        // gives "en_".
        paramsMap.put("ad_app_lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        paramsMap.put("ad_app_net_status", NetUtil.getNetTypeName(mContext) + "");
        paramsMap.put("ad_app_uid", IdUtil.getDeviceId(mContext) + "");
        paramsMap.put("firebase_device_id", IdUtil.getFirebaseInstanceId() + "");
        paramsMap.put("lib_firebase_id", IdUtil.getFirebaseId() + "");
        paramsMap.put("lib_ad_id", IdUtil.getDeviceAdID(mContext) + "");
        // Returns a HashMap snapshot, so callers can add or remove keys without changing the
        // shared map or racing with later refreshes.
        return new HashMap<>(paramsMap);
    }
}
