/*
 * Supplies ad endpoints from the global domain configuration, where slot 0 is the ad config base,
 * slot 1 the log host and slot 2 a third log domain that is only validated. check() fails fast if
 * any slot is empty, and in test-ad mode it first logs all three. The getters read the
 * configuration afresh on each call and do no checking of their own.
 */
package com.lanbelor.ads.network;

import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;

/**
 * 定义Ad需要用到的网络请求url
 */
public class UrlCfg {
    private static final String TAG = "UrlCfg";
    private static final UrlCfg sInstance = new UrlCfg();
    private UrlCfg() {
    }
    /**
     * Throws for the first empty slot in the order 0, 1, 2. For example, with slot 0 set and slot
     * 1 empty, the log-domain message is thrown and slot 2 is never examined.
     */
    public void check() {
        String adConfigUrl = GlobalConfig.getInstance().getDomainConfig().getDomainUrl(0);
        String adLogUrl = GlobalConfig.getInstance().getDomainConfig().getDomainUrl(1);
        String avazuLogUrl = GlobalConfig.getInstance().getDomainConfig().getDomainUrl(2);
        // The non-empty URLs are logged at error level before validation, so they still appear
        // when a later check throws.
        if (AmberAdSdk.getInstance().isTestAd()) {
            if (!TextUtils.isEmpty(adConfigUrl)) {
                Log.e(TAG + "#AD_CONFIG", adConfigUrl);
            }
            if (!TextUtils.isEmpty(adLogUrl)) {
                Log.e(TAG + "#AD_LOG", adLogUrl);
            }
            if (!TextUtils.isEmpty(avazuLogUrl)) {
                Log.e(TAG + "#AD_AVAZU", avazuLogUrl);
            }
        }
        if (TextUtils.isEmpty(adConfigUrl)) {
            throw new RuntimeException("Please check [com.renrafen.lib.protocol:protocol] version, AD_CONFIG_DOMAIN is null");
        }
        if (TextUtils.isEmpty(adLogUrl)) {
            throw new RuntimeException("Please check [com.renrafen.lib.protocol:protocol] version, AD_LOG_DOMAIN is null");
        }
        if (TextUtils.isEmpty(avazuLogUrl)) {
            throw new RuntimeException("Please check [com.renrafen.lib.protocol:protocol] version, AD_AVAZU_DOMAIN is null");
        }
    }
    public static UrlCfg getInstance() {
        return sInstance;
    }
    public String getAdConfigUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomainUrl(0);
    }
    /**
     * Appends the path to the slot 1 domain, so a domain value D yields D + "/adslog.php", and an
     * empty slot yields only the path.
     */
    public String getAdLogUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomainUrl(1) + "/adslog.php";
    }
    /**
     * Uses the same slot 1 host as the log URL, with the control path instead.
     */
    public String getAdLimitUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomainUrl(1) + "/adcontrol.php";
    }
}
