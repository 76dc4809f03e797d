package com.lanbelor.ads.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.constant.AdCommonConstant;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.AdRequestData;
import com.lanbelor.ads.data.ConfigureData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.manager.AdPreferenceManager;
import com.lanbelor.ads.network.AmberAdRetrofit;
import com.lanbelor.ads.network.UrlCfg;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.AdConfigTimeStatistical;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.MultiAsyncTaskExecutor;
import com.lanbelor.ads.utils.SdkInnerInit;
import com.renrafen.lib.config.GlobalConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

/**
 * The placement configs (one ControllerData per ad unit id). initAdConfig asks the ad backend
 * (domain slot 0) once and fetches the limit strategy (/adcontrol.php); a config from the backend
 * is kept in the preferences. Until the backend answers, requests wait; if it gives none, the
 * last kept config is used, else the asset amber_ad_sdk.json.
 */
public class AdConfigManager {
    private static final AdConfigManager sInstance = new AdConfigManager();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ControllerData> mAdMap = new ConcurrentHashMap<>();
    private final List<Runnable> mPendingRequests = new ArrayList<>();
    private boolean isReady;
    private boolean isLoading;

    public interface AdConfigLoadListener {
        void onSuccess(ControllerData controllerData);

        void onFailed(String reason);
    }

    public static AdConfigManager getInstance() {
        return sInstance;
    }

    public Map<String, ControllerData> getAdMap() {
        return mAdMap;
    }

    public synchronized void initAdConfig(final String appId) {
        if (isLoading || isReady) {
            return;
        }
        isLoading = true;
        final Context context = GlobalConfig.getInstance().getGlobalContext();
        final Map<String, String> params = new ParamsManager(context).getBaseParams();
        params.put("app_id", appId);
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
            String json = fetchConfig(context, params);
            if (json == null) {
                json = AdPreferenceManager.getAdDataJson(context);
            }
            if (TextUtils.isEmpty(json)) {
                json = readAsset(context);
            }
            ConfigureData configureData = parse(json);
            fetchLimitStrategy(context, params);
            mMainHandler.post(() -> onConfigReady(configureData));
        });
    }

    /**
     * The backend's config as JSON, kept for next time; null when the backend gives none.
     */
    private String fetchConfig(Context context, Map<String, String> params) {
        AdConfigTimeStatistical statistical = new AdConfigTimeStatistical(context);
        try {
            Response<AdRequestData> response = AmberAdRetrofit.getInstance().getAdConfig(params).execute();
            AdRequestData data = response.body();
            if (!response.isSuccessful() || data == null || data.getConfigure() == null
                    || data.getConfigure().getController() == null) {
                statistical.onLoadFailure("response_" + response.code());
                return null;
            }
            statistical.onLoadSuccess();
            statistical.onParseSuccess(data);
            String json = new Gson().toJson(data.getConfigure());
            AdPreferenceManager.saveAdDataJson(context, json);
            AdPreferenceManager.setUpdateAdDataTime(context, System.currentTimeMillis());
            if (data.getConfigure().getConfig() != null) {
                AdPreferenceManager.saveAdDataConfig(context, data.getConfigure().getConfig().toString());
            }
            return json;
        } catch (Exception e) {
            statistical.onLoadFailure(e.toString());
            AmberAdLog.w("AdConfigManager backend config failed " + e);
            return null;
        }
    }

    private void fetchLimitStrategy(Context context, Map<String, String> params) {
        try {
            Response<okhttp3.ResponseBody> response = AmberAdRetrofit.getInstance().get(UrlCfg.getInstance().getAdLimitUrl(), params).execute();
            if (response.isSuccessful() && response.body() != null) {
                AdLimitConfigManager.getInstance(context).updateLimitStrategyConfig(response.body().string(), true);
            }
        } catch (Exception e) {
            AmberAdLog.w("AdConfigManager limit strategy failed " + e);
        }
    }

    private static String readAsset(Context context) {
        try (InputStream in = context.getAssets().open(AdCommonConstant.DEFAULT_CONFIG_JSON);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : null;
        } catch (Exception e) {
            AmberAdLog.w("AdConfigManager no default config " + e);
            return null;
        }
    }

    private static ConfigureData parse(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ConfigureData.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void onConfigReady(ConfigureData configureData) {
        List<Runnable> pending;
        synchronized (this) {
            if (configureData != null && configureData.getController() != null) {
                for (ControllerData controllerData : configureData.getController()) {
                    if (controllerData != null && controllerData.getUnitId() != null) {
                        mAdMap.put(controllerData.getUnitId(), controllerData);
                    }
                }
            }
            isReady = true;
            isLoading = false;
            pending = new ArrayList<>(mPendingRequests);
            mPendingRequests.clear();
        }
        // The platforms that found no app id at start (MoPub, Unity, Pangle) take it from the config now.
        SdkInnerInit.getInstance().init(SdkInnerInit.CallFrom.AD_CONFIG_MANAGER, null);
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    /**
     * Answers on the main thread with a copy of the placement's config, which the request may
     * change freely.
     */
    public void loadAdConfig(String appId, final String placementId, final AdConfigLoadListener listener) {
        Runnable answer = () -> {
            ControllerData controllerData = mAdMap.get(placementId);
            if (controllerData == null) {
                listener.onFailed("no_config_for_" + placementId);
            } else {
                listener.onSuccess(TestManager.tryOverrideControllerData(placementId, controllerData.clone()));
            }
        };
        synchronized (this) {
            if (!isReady) {
                mPendingRequests.add(answer);
                return;
            }
        }
        mMainHandler.post(answer);
    }

    /**
     * The placement id of the first source of the platform in the config (MoPub's app key), or null.
     */
    public String getPlacementId(int platformId) {
        AdData adData = findAdData(platformId);
        return adData == null ? null : adData.getPlacementId();
    }

    /**
     * The app id of the first source of the platform in the config, or null.
     */
    public String getAppId(int platformId) {
        AdData adData = findAdData(platformId);
        return adData == null ? null : adData.getAppId();
    }

    private AdData findAdData(int platformId) {
        for (ControllerData controllerData : mAdMap.values()) {
            if (controllerData.getAdList() != null) {
                for (AdData adData : controllerData.getAdList()) {
                    if (adData.getPlatform() == platformId) {
                        return adData;
                    }
                }
            }
        }
        return null;
    }
}
