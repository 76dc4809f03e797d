/*
 * Implements the ad SDK entry point as an object that captures the application context at
 * construction and is then configured by a single initSDK call. That call reads package install
 * times, records the first-open statistic, stores the caller's InitialConfig and starts the remote
 * config, event, limit and per-platform init services in a fixed order. The init callbacks of each
 * platform are forwarded to the caller's listener. The rest of the class exposes what init
 * gathered: app id, first-open time, debug state, user agent, the bad-device flag and the
 * registered platform creators.
 */
package com.lanbelor.ads;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renrafen.lib.config.GlobalConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbelor.ads.analytics.AdImpressionNBTracker;
import com.lanbelor.ads.analytics.AdPvAnalytics;
import com.lanbelor.ads.analytics.AdPvAnalyticsImpl;
import com.lanbelor.ads.avazusdk.AvazuSdk;
import com.lanbelor.ads.compliance.AdComplianceServiceImpl;
import com.lanbelor.ads.compliance.IAdComplianceService;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.glide.GlideV400Engine;
import com.lanbelor.ads.imageloader.IImageLoaderEngine;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.listener.OnAllPlatformsInitListener;
import com.lanbelor.ads.manager.AdManagerFactory;
import com.lanbelor.ads.manager.AdPreferenceManager;
import com.lanbelor.ads.manager.IAdManagerFactory;
import com.lanbelor.ads.module.ModuleConfig;
import com.lanbelor.ads.network.UrlCfg;
import com.lanbelor.ads.test.TestGlobalConfiguration;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdClickRequestStatisticalManager;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.EventTools;
import com.lanbelor.ads.utils.FirebaseEventNameManager;
import com.lanbelor.ads.utils.IdUtil;
import com.lanbelor.ads.utils.SdkInnerInit;
import com.lanbelor.ads.value.EcpmUploadTask;
import com.lanbelor.ads.value.v3.UAC3EventManager;
import com.lanbelor.ads.value.v3_vo.UAC3VOEvent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class AmberAdSdkImpl extends AmberAdSdk {

    private static final String TAG = AmberAdSdk.class.getSimpleName();
    /**
     * Static and set once in the constructor by initAppDebuggable, so isTestAd reflects the app's
     * build and manifest state even before initSDK runs.
     */
    private static boolean DEBUG = false;
    /**
     * Starts at 0 until setAdChoicesPlacement changes it.
     */
    private int AD_CHOICES_PLACEMENT = 0;

    private String appID;
    private long firstOpenTime;

    private boolean hasInit = false;
    /** Whether creating a WebView failed on this device */
    private boolean isMoPubBadDevice;


    private Context context;
    private IAdBlockPlugin mAdBlockPlugin;
    private InitialConfig mInitialConfig;

    private IAdComplianceService mAdComplianceService;
    private String mUserAgent;

    /**
     * Replaced by the config's map in initSDK; the insertion-ordered empty map only serves callers
     * that ask before init.
     */
    private Map<Integer, IAdPlatformCreator> mAdPlatformCreators = new LinkedHashMap<>();
    private final IImageLoaderEngine DEFAULT_IMAGE_LOADER_ENGINE = new GlideV400Engine();

    private AdsGlobalConfig mAdsGlobalConfig = new AdsGlobalConfig();

    private long mFirstInstallTime;
    private long mLastUpdateTime;

    /**
     * The global context is cast to Application for the lifecycle callback registration, so it
     * must be the application context or construction throws ClassCastException. The Glide engine
     * is installed here as the default, and initSDK only replaces it when the config supplies its
     * own engine.
     */
    private AmberAdSdkImpl() {
        context = GlobalConfig.getInstance().getGlobalContext();

        initAppDebuggable();
        ImageLoader.INSTANCE.setImageLoaderEngine(DEFAULT_IMAGE_LOADER_ENGINE);
        ((Application) context).registerActivityLifecycleCallbacks(ActivityLifeAware.INSTANCE);
        mAdComplianceService = new AdComplianceServiceImpl();
    }

    @Override
    public AmberAdSdk initSDK(final InitialConfig initialConfig) {
        if (initialConfig == null) {
            throw new IllegalArgumentException("InitialConfig must be not null.");
        }

        // Install times must be read before statisticalFirstOpenTime, which puts mFirstInstallTime
        // into its event, and the stored first-open time is updated just before so that event sees
        // it.
        initAppFirstInstallTimeAndLastUpdateTime();
        FirebaseEventNameManager.init();
        AdPreferenceManager.updateFirstOpenTime();
        statisticalFirstOpenTime();

        mInitialConfig = initialConfig;

        appID = initialConfig.mAppId;
        // Falls back to the package install time when no positive first-open time is stored; if
        // that lookup also failed, the value is 0.
        firstOpenTime = AdPreferenceManager.getFirstOpenTime();
        if (firstOpenTime <= 0) {
            firstOpenTime = mFirstInstallTime;
        }
        mAdPlatformCreators = initialConfig.mAdPlatformCreators;
        // Logging is fully on when the app is debuggable or the config asks for logs, and fully
        // off otherwise.
        logLevel(DEBUG || initialConfig.isShowLog ? Level.ALL : Level.OFF);

        IImageLoaderEngine imageLoaderEngine = initialConfig.mImageLoaderEngine;
        if (imageLoaderEngine != null) {
            ImageLoader.INSTANCE.setImageLoaderEngine(imageLoaderEngine);
        }

        // Runs before hasInit is set, so the user agent and bad-device flag are already known once
        // init is reported.
        checkBadDevice();

        hasInit = true;
        UrlCfg.getInstance().check();
        // IdUtil is initialised before the ids are read for AvazuSdk, which also receives the
        // first-open time resolved above.
        IdUtil.init(context);
        AvazuSdk.initSdk(IdUtil.getDeviceId(context), IdUtil.getDeviceAdID(context),
                IdUtil.getFirebaseInstanceId(),firstOpenTime);

        RemoteConfig.syncRemoteConfig();

        UAC3EventManager.getInstance().start();
        EcpmUploadTask.getInstance().start();
        UAC3VOEvent.getInstance().ping();

        AdLimitConfigManager.getInstance(this.context).init();

        AdConfigManager.getInstance().initAdConfig(appID);
        AdClickRequestStatisticalManager.getsInstance().init(context);
        AdImpressionNBTracker.getInstance().init();

        // Each callback is forwarded only when the config has an init listener; with none,
        // platform init still runs and its events are dropped.
        SdkInnerInit.getInstance().init(SdkInnerInit.CallFrom.AMBER_AD_SDK_IMPL, new OnAllPlatformsInitListener() {
            @Override
            public void onInitStart() {
                if (initialConfig.mInitListener != null) {
                    initialConfig.mInitListener.onInitStart();
                }
            }

            @Override
            public void onInitSuccess(int adPlatform) {
                if (initialConfig.mInitListener != null) {
                    initialConfig.mInitListener.onInitSuccess(adPlatform);
                }
            }

            @Override
            public void onInitFailure(int adPlatform, InitError error) {
                if (initialConfig.mInitListener != null) {
                    initialConfig.mInitListener.onInitFailure(adPlatform, error);
                }
            }

            @Override
            public void onInitComplete(List<Integer> successAdPlatforms, List<Integer> failureAdPlatforms, List<InitError> initErrors) {
                if (initialConfig.mInitListener != null) {
                    initialConfig.mInitListener.onInitComplete(successAdPlatforms, failureAdPlatforms, initErrors);
                }
            }
        });

        String versionCodeStr = ModuleConfig.getInstance().getMaxVersionCodeStr();
        // An empty version string is logged as "-".
        if (TextUtils.isEmpty(versionCodeStr)) {
            versionCodeStr = "-";
        }

        initFirebaseUserId();
        TestGlobalConfiguration.getInstance().init();
        Log.i(TAG, "AdLibVersionCode " + versionCodeStr);
        return this;
    }

    @Override
    public Map<Integer, IAdPlatformCreator> getAdPlatformCreators() {
        // Returns a read-only view of the map, so callers cannot add or remove creators through
        // it.
        return Collections.unmodifiableMap(mAdPlatformCreators);
    }

    /**
     * @param level {@link Level#ALL}、{@link Level#OFF}
     */
    @Override
    public void logLevel(Level level) {
        AmberAdLog.setLogLevel(level);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getAdChoicesPlacement() {
        return AD_CHOICES_PLACEMENT;
    }

    /**
     * Sets the display position of the AdChoices icon.
     *
     * @param adChoicesPlacement The AdChoices placement value.
     */
    @Override
    public void setAdChoicesPlacement(int adChoicesPlacement) {
        AD_CHOICES_PLACEMENT = adChoicesPlacement;
    }

    @Override
    public String getAppID() {
        return appID;
    }

    @Override
    public long getFirstOpenTime() {
        return firstOpenTime;
    }

    @Override
    public IAdManagerFactory getAdManagerFactory() {
        return AdManagerFactory.getINSTANCE();
    }

    /**
     * Whether to initialize
     *
     * @return true: Initialized, false: Not initialized
     */
    public boolean hasInit() {
        return hasInit;
    }

    @Deprecated
    @Override
    public void unInit() {
        // Only clears the flag; none of the services started in initSDK are stopped.
        hasInit = false;
    }

    @Override
    public AdPvAnalytics getAdPvAnalytics() {
        return AdPvAnalyticsImpl.getInstance();
    }

    /**
     * Get the {@link InitialConfig} object when initializing this SDK
     * @return The instance of {@link InitialConfig}.
     */
    @Override
    public InitialConfig getInitialConfig() {
        return mInitialConfig;
    }

    /**
     * @return Whether it is debug mode
     */
    @Override
    public boolean isTestAd() {
        return DEBUG;
    }

    private boolean isMockedAd = false;

    public boolean isMockedAd() {
        // True only when the flag is set and the app also counts as debug, so release builds never
        // report mocked ads.
        return isMockedAd && isTestAd();
    }

    private void checkBadDevice() {
        // Building a WebView is used as a probe: any Throwable, not just exceptions, marks the
        // device as bad, and mUserAgent stays null in that case or when the settings are null. The
        // WebView is always destroyed in finally, with its own errors caught so the probe cannot
        // throw.
        WebView webView = null;
        try {
            webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                mUserAgent = webSettings.getUserAgentString();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            isMoPubBadDevice = true;
            Log.e(TAG, "MoPub bad device.");
        } finally {
            if (webView != null) {
                try {
                    webView.destroy();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    public boolean isMoPubBadDevice() {
        return isMoPubBadDevice;
    }

    /**
     * Judge whether it is DEBUG by the debuggable flag and the application meta-data in AndroidManifest.xml
     */
    private void initAppDebuggable() {
        // Debug is on when the app is debuggable; otherwise the manifest meta-data key decides,
        // and any value other than "release", including a missing key, turns debug on. With no
        // meta-data bundle at all, debug stays off.
        DEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!DEBUG) {
            String packageName = context.getPackageName();
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (null != info && null != info.metaData) {
                    String developState = info.metaData.getString("_lib_ads_sdk_pkg_status");
                    if (!TextUtils.equals(developState, "release")) {
                        DEBUG = true;
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initAppFirstInstallTimeAndLastUpdateTime() {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mFirstInstallTime = packageInfo.firstInstallTime;
            mLastUpdateTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure both times are 0, which makes isNewUser return false.
            mFirstInstallTime  = 0;
            mLastUpdateTime = 0;
        }
    }

    public static AmberAdSdkImpl getInnerInstance() {
        // The cast throws ClassCastException if the base instance is not this implementation.
        return (AmberAdSdkImpl) getInstance();
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    private void initFirebaseUserId() {
        // Every exception is swallowed, so an analytics failure cannot abort the rest of initSDK.
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            analytics.setUserId(IdUtil.getDeviceId(context));
        } catch (Exception e) {
        }
    }

    @Override
    public void setBiddingEcpmFactors(double[] biddingEcpmFactors) {
        mAdsGlobalConfig.setBiddingEcpmFactors(biddingEcpmFactors);
    }

    @Override
    public AdsGlobalConfig getGlobalConfig() {
        return mAdsGlobalConfig;
    }

    @Override
    public void setAdBlockPlugin(IAdBlockPlugin adBlockPlugin) {
        mAdBlockPlugin = adBlockPlugin;
    }

    public IAdBlockPlugin getAdBlockPlugin() {
        return mAdBlockPlugin;
    }

    public boolean isNewUser() {
        // Equal times mean the app has never been updated since install; for example install 1000
        // and update 1000 gives true, a later update to 2000 gives false, and 0 and 0 from a
        // failed lookup gives false.
        return mFirstInstallTime == mLastUpdateTime && mFirstInstallTime != 0;
    }

    private void statisticalFirstOpenTime() {
        // The sent flag is written before the event is sent, so the event goes out at most once
        // per stored preferences, even if sending fails.
        if(AdPreferenceManager.isLibAdFotStatisticalSent()) {
            return;
        }

        AdPreferenceManager.setLibAdFotStatisticalSent();

        Bundle eventBundle = new Bundle();
        eventBundle.putLong("first_install_time", mFirstInstallTime);
        eventBundle.putLong("first_open_time", AdPreferenceManager.getFirstOpenTime());
        EventTools.onEvent("lib_ad_fot", eventBundle, EventTools.TYPE_FIREBASE, false);
    }

    @Override
    public IAdComplianceService getAdComplianceService() {
        return mAdComplianceService;
    }

    public boolean isAdComplianceInterceptEnabled() {
        // Reads the config through the shared instance, so this returns false before initSDK has
        // stored a config.
        InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        return initialConfig != null && initialConfig.isAdComplianceInterceptEnabled();
    }
}
