package com.renrafen.lib.config;

import android.content.Context;

import com.renrafen.lib.config.domain.IDomainConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The library's process-wide settings: the application context, the server domains and named
 * values that other parts of the library look up by key (null when nothing is set).
 */
public class GlobalConfig {

    private static final GlobalConfig sInstance = new GlobalConfig();

    private Context mContext;
    private IDomainConfig mDomainConfig;
    private final Map<String, Object> mConfigs = new ConcurrentHashMap<>();

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    /**
     * Keeps the application context, so the ad SDK can cast it to Application.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getGlobalContext() {
        return mContext;
    }

    public void setDomainConfig(IDomainConfig domainConfig) {
        mDomainConfig = domainConfig;
    }

    public IDomainConfig getDomainConfig() {
        return mDomainConfig;
    }

    public Object getGlobalConfig(String key) {
        return mConfigs.get(key);
    }
}
