package com.lanbelor.ads.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.module.ModuleConfig;
import com.lanbelor.ads.utils.IdUtil;
import com.lanbelor.ads.utils.NetUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 广告数据埋点事件
 */

public class AdAnalyticsUtils {

    // Ad config
    static final String AD_CONFIG = "ad_config";
    // Ad step
    static final String AD_STEP = "ad_step";
    // The amount of time taken from incoming to request ad filling
    static final String AD_REQUEST_TIME = "ad_re_time";
    // App unique identifier when requesting ads.
    static final String AD_REQUEST_UNIQUE_ID = "ad_unique_id";
    // Ad error message
    static final String AD_ERROR_MSG = "ad_err_msg";
    // The amount of time taken to be filled with ads
    static final String AD_TO_FILLED_TIME = "ad_to_filled_time";
    // The amount of time taken from incoming to display ads
    static final String AD_EVENT_TIME = "ad_event_time";
    // App amber id
    public static final String AD_AMBER_APP_ID = "ad_amber_app_id";
    // App sdk id
    static final String AD_SDK_APP_ID = "ad_sdk_app_id";
    // App placement id
    static final String AD_PLACEMENT_ID = "ad_placement_id";
    // Ads to cache
    public static final String AD_USING_CACHE_NATIVE = "n_using_cache";
    public static final String AD_USING_CACHE_INTERSTITIAL = "i_using_cache";
    // Ad Platform
    static final String AD_PLATFORM = "ad_platform";
    // Ad Unit id
    public static final String AD_UNIT_ID = "ad_unit_id";
    // The time to stay between the click to the return of the ad.
    static final String AD_RETURN_FOR_CLICK_TIME = "return_for_click_time";
    // The time it took to leave the ad and return to the set ad.
    static final String AD_CLICK_FOR_IMP_TIME = "click_for_imp_time";
    // Alive time
    static final String AD_PAGE_ALIVE = "ad_page_alive";
    // Ad load method
    static final String AD_LOAD_METHOD = "ad_load_method";
    // App's firebase instance id
    private static final String APPLICATION_FIREBASE_DEVICE_ID = "ad_app_firebase_device_id";
    // App's packageName
    private static final String APPLICATION_PKG = "ad_app_pkg";
    // App's versionCode
    private static final String APPLICATION_CODE = "ad_app_code";
    // App's versionName
    private static final String APPLICATION_VERSION = "ad_app_ver";
    // App's countryCode
    private static final String APPLICATION_CC = "ad_app_cc";
    // App's firstOpenTime
    public static final String APPLICATION_FIRST_OPEN_TIME = "first_open_time";
    // App's new uid
    private static final String APPLICATION_NEW_UID = "ad_app_new_uid";
    // User language
    private static final String APPLICATION_LANG = "ad_app_lang";
    // User Brand
    private static final String APPLICATION_BRAND = "ad_app_brand";
    // User NetStatus
    private static final String APPLICATION_NET_STATUS = "ad_app_net_status";
    // User model
    private static final String APPLICATION_MODEL = "ad_app_model";
    //  User OS Ver
    private static final String APPLICATION_OS_VER = "ad_app_os";
    // User OS Int
    private static final String APPLICATION_OS_INT = "ad_app_os_i";

    /**
     * Base parameters built on the first call and reused for the rest of the process.
     */
    private static HashMap<String, String> eventMap;

    public static String getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(info.versionCode);

    }

    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(info.versionName);
    }

    /**
     * Synchronized so the cache is built only once. Values captured then, such as network status,
     * locale and ids, are not refreshed on later calls. A copy is returned so callers can add keys
     * without changing the cache.
     */
    public static synchronized HashMap<String, String> getDefaultHashMap(Context context) {
        if (eventMap == null) {
            eventMap = new HashMap<>();
            eventMap.put(APPLICATION_PKG, context.getPackageName());
            eventMap.put(APPLICATION_CODE, getAppVersionCode(context));
            eventMap.put(APPLICATION_VERSION, getAppVersionName(context));
            // Country only here; the language entry below combines both, e.g. "en_US".
            eventMap.put(APPLICATION_CC, Locale.getDefault().getCountry());
            eventMap.put(APPLICATION_FIRST_OPEN_TIME, String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));
            eventMap.put(APPLICATION_NEW_UID, IdUtil.getDeviceId(context));
            eventMap.put(APPLICATION_LANG, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
            eventMap.put(APPLICATION_BRAND, Build.BRAND);
            eventMap.put(APPLICATION_NET_STATUS, NetUtil.getNetTypeName(context));
            eventMap.put(APPLICATION_MODEL, Build.MODEL);
            eventMap.put(APPLICATION_OS_VER, Build.VERSION.RELEASE);
            // Stored as text because the map holds only strings.
            eventMap.put(APPLICATION_OS_INT, String.valueOf(Build.VERSION.SDK_INT));
            eventMap.put(APPLICATION_FIREBASE_DEVICE_ID, IdUtil.getFirebaseInstanceId());
            eventMap.put("lib_firebase_id", IdUtil.getFirebaseId());
            eventMap.put("lib_ad_id", IdUtil.getDeviceAdID(context));

            // Stays empty if the package lookup fails. Otherwise it takes the manifest meta-data
            // "AD_SDK_VERSION_NAME".
            String sdkName = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                sdkName = appInfo.metaData.getString("AD_SDK_VERSION_NAME");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            eventMap.put("sdk_version_name", sdkName);
            eventMap.put("sdk_version_code", ModuleConfig.getInstance().getMaxVersionCodeStr());
        }

        return new HashMap<>(eventMap);
    }

    /**
     * Get value event params map.
     *
     * @return the value event params map.
     */
    public static HashMap<String, String> getValueEventParamsMap() {
        // Unlike getDefaultHashMap, this map is built fresh on every call, so network status and
        // ids reflect the current moment. It carries a smaller key set and uses the global context
        // instead of one passed in.
        Context context = GlobalConfig.getInstance().getGlobalContext();
        HashMap<String, String> map = new HashMap<>();
        map.put(APPLICATION_CODE, getAppVersionCode(context));
        map.put(APPLICATION_VERSION, getAppVersionName(context));
        map.put(APPLICATION_FIRST_OPEN_TIME, String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));
        map.put(APPLICATION_NEW_UID, IdUtil.getDeviceId(context));
        map.put(APPLICATION_NET_STATUS, NetUtil.getNetTypeName(context));
        map.put(APPLICATION_FIREBASE_DEVICE_ID, IdUtil.getFirebaseInstanceId());
        map.put("lib_ad_id", IdUtil.getDeviceAdID(context));
        return map;
    }
}
