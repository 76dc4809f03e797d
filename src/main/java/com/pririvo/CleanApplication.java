/*
 * Runs the app's process-wide startup when an Application forwards its onCreate here with itself
 * and a main activity class. It stores that context and this instance in statics, then sets up
 * config, attribution, analytics, ads, a delayed keep-alive service, usage reporting, update
 * recovery and storage permission hooks. Activity lifecycle callbacks keep a count of resumed
 * activities and a flag for whether RemindActivity is visible. A screen listener records screen
 * state and the last screen-on time, and a battery listener caches the charge level. Other code
 * reads this state through static getters, which return null or their defaults until onCreate has
 * run.
 */
package com.pririvo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import arch.talent.permissions.PermissionsDog;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.renrafen.lib.app.AppsManager;
import com.renrafen.lib.app.Callback;
import com.renrafen.lib.app.PackageFilter;
import com.renrafen.lib.applive.AppLiveManager;
import com.renrafen.lib.appusage.AppUseInfo;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.config.domain.TopSmartDomainConfig;
import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.firebase.extra.DefaultEventController;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.tools.ProcessUtil;
import com.renrafen.lib.update.AppUpdateRecoverManager;
import com.renrafen.lib.update.impl.channel.inapp.InAppChannel;
import com.pririvo.app.ActivityLifecycleCallbacksImpl;
import com.pririvo.app.event.AppUninstallEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.install.service.InstallService;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.receiver.BatteryListener;
import com.pririvo.mvp.service.TimeTickerReceiver;
import com.pririvo.mvp.service.UnInstallService;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.notification.NotificationContract;
import com.pririvo.mvp.ui.notification.NotificationPresenter;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.permission.PermissionUIFactory;
import com.pririvo.permission.StorageFeatureScheduler;
import com.pririvo.permission.StoragePermissionChecker;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.admixer.AdMixerAdPlatformCreator;
import com.lanbelor.ads.admob.AdMobAdPlatformCreator;
import com.lanbelor.ads.applovin.AppLovinAdPlatformCreator;
import com.lanbelor.ads.facebook.FacebookAdPlatformCreator;
import com.lanbelor.ads.mopub.MoPubAdPlatformCreator;
import com.lanbelor.ads.tt_international.TTInternationalAdPlatformCreator;
import com.lanbelor.ads.unity.UnityAdPlatformCreator;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * A plain object, not an Application subclass. getInstance and getNotificationPresenter return the
 * instance whose onCreate ran last, or null before any has run.
 */
public class CleanApplication {

    private final static int CLEAN_APPLIVE_NOTIFICATION_ID = 4880;
    public static Class mMainClass;
    private static CleanApplication cleanApplication;

    /**
     * Starts true, so the screen counts as on until the first screen-off event; lastOpenScreenTime
     * stays 0 until the first screen-on event.
     */
    private static boolean isScreenOpen = true;
    private static long lastOpenScreenTime;
    private static Context sContext;
    /**
     * Goes up on each resume and down on each pause, so it holds the number of activities
     * currently resumed; isAppForeground reads it.
     */
    private static int mActivityCount;
    /**
     * Goes to false while RemindActivity is resumed, and back to true when it pauses or is
     * destroyed.
     */
    private static boolean mRemindActivityIsNotShow = true;

    public static boolean isRemindActivityShow = false;
    public static boolean isStartActivitylive = false;
    public static boolean isHiBoardBatteryActivity = false;

    public static boolean isClickStartClean = false;

    private final NotificationContract.Presenter mPresenter = new NotificationPresenter();
    /**
     * Holds 0 until the battery listener reports its first change.
     */
    private int mBatteryLevel;

    public static boolean aliveStatus = false;

    /**
     * Call once, before any static getter is used. sContext is assigned first because every init
     * step below reads it through sContext or getContext.
     */
    public void onCreate(Application context, Class mMainClass) {
        CleanApplication.mMainClass = mMainClass;
        sContext = context;
        cleanApplication = this;

        // The global config is initialised before its domain config is set.
        GlobalConfig.getInstance().init(context);
        GlobalConfig.getInstance().setDomainConfig(new TopSmartDomainConfig());


        String env;
        String appToken;
        // Debug builds report to the sandbox environment and other builds to production.
        if (CleanToolUtils.isDebug(sContext)){
            appToken = "YOUR_ADJUST_APP_TOKEN";
            env = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            appToken = "YOUR_ADJUST_APP_TOKEN";
            env = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        AdjustConfig config = new AdjustConfig(context, appToken, env);
        // Session tracking for this SDK then receives resume and pause from every activity through
        // the lifecycle callbacks below, so single activities need not forward them.
        Adjust.onCreate(config);

        // Privacy settings are applied before the Firebase and Facebook event sinks are added to
        // StatisticalManager.
        initPrivacyPolicy();
        initFirebaseAnalytics();
        initFacebookAnalytics(context);

        CleanToolUtils.setInstallVersionCode(context);
        CleanToolUtils.updateUserGroup(context);
        CleanToolUtils.updateUserProperty(context);
        CleanToolUtils.updateFCMGroup(context);
        FacebookEvent.getInstance().sendAnalysisByDeepLink();

        // Reads the stored installed_version_code; see updateNewFunction for the range that sets
        // the new-function flag.
        updateNewFunction();
        updateInstalledDays();
        initAdSdk();

        // Only schedules the work here; the keep-alive service actually starts 10 s later on this
        // thread's Looper.
        initLiveService(context);

        // Resets the static counter, so a repeated onCreate does not carry over a count from an
        // earlier instance.
        mActivityCount = 0;
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                Adjust.onResume();
                mActivityCount++;
                // Matches on the exact class name, so a subclass of RemindActivity does not change
                // the flag.
                if (activity.getClass().getName()
                        .equals(RemindActivity.class.getName())) {
                    mRemindActivityIsNotShow = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                Adjust.onPause();
                mActivityCount--;
                if (activity.getClass().getName()
                        .equals(RemindActivity.class.getName())) {
                    mRemindActivityIsNotShow = true;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);

                if (activity.getClass().getName()
                        .equals(RemindActivity.class.getName())) {
                    mRemindActivityIsNotShow = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Applies the app language to each activity as soon as it is created, before any
                // later lifecycle step.
                AppLanguageUtils.attachBaseContext(activity);
            }
        });


        ScreenStatusManager.getInstance().addScreenStatusListener(new OnScreenStatusListener() {
            @Override
            public void onScreenOn(Context context) {
                // Wall-clock time in milliseconds; getLastOpenScreenTime exposes it.
                lastOpenScreenTime = System.currentTimeMillis();
                isScreenOpen = true;

            }

            @Override
            public void onScreenOff(Context context) {
                isScreenOpen = false;
            }
        });

        // The presenter is created before the battery listener, whose power-connected callback
        // calls into it.
        mPresenter.onCreate(context);
        initBatteryListener(mPresenter);

        // ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime, not
        // through the manifest.
        context.registerReceiver(new TimeTickerReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));

        AppsManager.getInstance().registerCallback(new Callback() {
            @Override
            public void onAppAdd(String pkg, PackageInfo packageInfo) {
                Log.e("gtf","onAppAdd: 1111111"+pkg);
                // An install notice is only started when the analysis switch is on and the device
                // is in portrait; otherwise the new package is ignored.
                if (Preferences.getAnalysisSwitch(sContext)) {
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        InstallService(context, packageInfo);
                    }
                }
            }

            @Override
            public void onAppRemove(String pkg, PackageInfo packageInfo) {
                Log.e("gtf","onAppRemove: 11111");
                // Every removal is posted on EventBus whatever the orientation; only the
                // notification service depends on portrait.
                EventBus.getDefault().post(new AppUninstallEvent(pkg));
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    UnInstallService(context,pkg);
                }
            }

            @Override
            public void onAppUpdate(String pkg, PackageInfo packageInfo) {
                Log.e("gtf","onAppUpdate: 1111111111");
            }
        }, new PackageFilter() {
            @Override
            public boolean isFilter(String s, PackageInfo packageInfo) {
                // Returns true for every package and its PackageInfo.
                return true;
            }
        });

        startDayActiveReport();
        initAppRecovery();
        initPermissionDog();
    }

    /**
     * Uses the static context, not the parameter. remove_pkg is added only for a non-empty name,
     * so a null package still starts the service with just the uninstall flag. The uninstall
     * cooldown time is stamped with the current milliseconds after delivery.
     */
    private void UnInstallService(Application context, String pkg) {
        Context appContext = getContext();
        Intent intentService = new Intent(appContext, UnInstallService.class);
        intentService.putExtra("IS_UNINSTALL_ACTION", true);
        if (!TextUtils.isEmpty(pkg)) {
            intentService.putExtra("remove_pkg", pkg);
        }
        NotificationUiService.deliverService(appContext, intentService);
        Preferences.updateUninstallCdTime(appContext,System.currentTimeMillis());
    }

    /**
     * The package info extra is left out when packageInfo is null; delivery still goes through the
     * notification service.
     */
    private void InstallService(Application context, PackageInfo packageInfo) {
        Context appContext = getContext();
        Intent intentService = new Intent(appContext, InstallService.class);
        if (packageInfo != null) {
            intentService.putExtra("install_pkg_info", packageInfo);
        }
        NotificationUiService.deliverService(appContext, intentService);
    }

    /**
     * The flag is set only when the stored code is 1 to 151 and the flag is not already set. For
     * example, 150 sets it, while 0 (the default when absent) or 152 leaves it unchanged.
     */
    private void updateNewFunction() {
        long lastVersionCode = Preferences.getLong(sContext, "installed_version_code", 0);
        if (lastVersionCode > 0 && lastVersionCode < 152) {
            if (!Preferences.hasSetNewFunction(sContext, "new_function"))
                Preferences.setHasNewFunction(sContext, "new_function", true);
        }
    }
    
    private void initAdSdk() {
        //非主进程需使用单独的webview数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && sContext.getApplicationInfo() != null) {
            String processName = Application.getProcessName();
            if (!TextUtils.equals(processName, sContext.getPackageName())) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The app id comes from resources, and seven ad platform creators are registered in this
        // order.
        AmberAdSdk.InitialConfig initialConfig = new AmberAdSdk.InitialConfig.Builder(
                sContext.getString(R.string.amber_ad_app_id), true)
                .addAdPlatform(new AdMobAdPlatformCreator())
                .addAdPlatform(new AppLovinAdPlatformCreator(true))
                .addAdPlatform(new FacebookAdPlatformCreator())
                .addAdPlatform(new MoPubAdPlatformCreator())
                .addAdPlatform(new AdMixerAdPlatformCreator())
                .addAdPlatform(new UnityAdPlatformCreator())
                .addAdPlatform(new TTInternationalAdPlatformCreator())
                .enableAdStatistical(true)
                .enableReuseDiscardAd(true)
                .setOnEventSendCallback(new AmberAdSdk.OnEventSendCallback() {
                    @Override
                    public void onEventSend(String eventName, Bundle bundle) {
                        // Each check is an exact string compare against a different name, so at
                        // most one tracking event fires per callback, and any other event name
                        // sends nothing.
                        if (TextUtils.equals("ecpm_user_ad_value_ac25_2", eventName)) {
                            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_AC25_2");
                            Adjust.trackEvent(event);
                        }
                        if (TextUtils.equals("ecpm_user_ad_value_ac25_1", eventName)) {
                            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_AC25_1");
                            Adjust.trackEvent(event);
                        }
                        if (TextUtils.equals("ecpm_user_ad_value_ac25_05", eventName)) {
                            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_AC25_05");
                            Adjust.trackEvent(event);
                        }
                    }
                })
                .build();
        AmberAdSdk.getInstance().initSDK(initialConfig);
        // All three bidding factors are 1.0.
        AmberAdSdk.getInstance().setBiddingEcpmFactors(new double[]{1.0,1.0,1.0});
    }


    /**
     * Returns the last percentage from onStateChanged, or 0 before the first report.
     */
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    private void initBatteryListener(NotificationContract.Presenter presenter) {
        new BatteryListener(sContext)
                .register(new BatteryListener.BatteryStateListener() {
                    @Override
                    public void onStateOkay() {
                    }

                    @Override
                    public void onStateLow() {
                    }

                    @Override
                    public void onStateChanged(int batteryPct) {
                        // The cached level is written before the widget update is requested.
                        mBatteryLevel = batteryPct;
                        CleanToolUtils.updateBatteryWidget(getContext());
                    }

                    @Override
                    public void onStatePowerConnected() {
                        // Only power connection is forwarded, to the presenter passed in from
                        // onCreate; the ok, low and disconnected states do nothing.
                        presenter.onChargingConnected(getContext());
                    }

                    @Override
                    public void onStatePowerDisconnected() {

                    }
                });
    }

    private void initPrivacyPolicy() {
        // Privacy level 2 and version 1, with icon, name and both URLs taken from resources.
        PrivacyManager.getInstance().setPrivacyLevel(sContext, 2)
                .setIconRes(R.drawable.ic_launcher)
                .setNameRes(R.string.app_name)
                .setPrivacyVersion(1)
                .setPrivacyUrl(sContext.getString(R.string.privacy_url))
                .setTermsOfUse(sContext.getString(R.string.terms_url));
    }

    private void startDayActiveReport() {
        long oneHour = 60 * 60 * 1000;
        // A fixed offset of -7 × 3,600,000 = -25,200,000 ms, that is UTC−7, set as the default
        // zone for deciding active days.
        long timeZone = -7 * oneHour;
        AppUseInfo.getInstance().setDefaultZoneOffset(timeZone);
        AppUseInfo.getInstance().registerActiveDayChange((tagName, serialDays, continueDays, activeHour, date, activeWeeks, activeMonths) -> {
            // For a given callback only the first matching branch runs, and each flag is written
            // at most once. On day 2, for example, the 2-day flag is set once and later day-2
            // callbacks skip it.
            if (continueDays == 2 && !Preferences.isSend2ActiveEvent(sContext)) {
                Preferences.setHasSend2ActiveEvent(sContext, true);
            } else if (continueDays == 8 && !Preferences.isSend8ActiveEvent(sContext)) {
                Preferences.setHasSend8ActiveEvent(sContext, true);
            } else if (continueDays == 31 && !Preferences.isSend31ActiveEvent(sContext)) {
                Preferences.setHasSend31ActiveEvent(sContext, true);
            }
        });
        // The report controller gets 2, 8, 15 and 31, while the callback above keeps flags only
        // for 2, 8 and 31.
        AppUseInfo.getInstance().setActiveReportController(2, 8, 15, 31);
        // Reporting starts only after the zone offset, callback and controller are set, so the
        // first day change sees all of them.
        AppUseInfo.getInstance().startWork("daily_active", "daily_report");
        AppUseInfo.getInstance().sendReferrer();
    }

    public boolean ismRemindActivityIsNotShow() {
        return mRemindActivityIsNotShow;
    }

    public static boolean isIsScreenOpen() {
        return isScreenOpen;
    }


    public static long getLastOpenScreenTime() {
        return lastOpenScreenTime;
    }

    /**
     * 懒加载共享的缓存线程池，避免重复创建
     *
     * @return 线程池
     */
    public synchronized Executor providerThreadPools() {
        // Because the method is synchronized, callers that race on first use still share one pool.
        // A cached pool creates threads on demand and reuses idle ones.
        if (mExecutor == null) {
            mExecutor = Executors.newCachedThreadPool();
        }
        return mExecutor;
    }

    private Executor mExecutor;

    private void updateInstalledDays() {
        // On the first active run the install time and last checkout time are recorded and the day
        // code starts at 0.
        if (Preferences.IsFirstActive(sContext)) {
            Preferences.setFirstActive(sContext);
            Preferences.setInstalledTime(sContext);
            Preferences.updateLastCheckoutTime(sContext);
            int code = 0;
            Preferences.updateDayCode(sContext, code);

        } else {
            // Both the stored install time and the current time are converted to seconds before
            // subtracting.
            long installTime = Preferences.getInstalledTime(sContext) / 1000;
            long intervalTime = System.currentTimeMillis() / 1000 - installTime;
            // The result is whole days since install, rounded down. For example, 200,000
            // s / 86,400 = 2.
            int code = (int) (intervalTime / (24 * 3600));
            Preferences.updateDayCode(sContext, code);
        }

    }

    private void initLiveService(Context context) {
        Log.d("Applive", "Service Start Dealy 10s");
        // new Handler() binds to the Looper of the calling thread, which is the thread running
        // onCreate. The delay is 10 × 1000 = 10,000 ms.
        new Handler().postDelayed(() -> {
            AppLiveManager instance = AppLiveManager.getInstance();
            instance.addService(NotificationUiService.class);
            // On API 26 and higher the notification service is started as a foreground service. On
            // lower versions only AppLiveManager's own start runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("Applive", "startForegroundService: ");
                //通知栏保活service
                context.startForegroundService(new Intent(context, NotificationUiService.class));
            }
            instance.startLiveService();
        }, 10 * 1000);
    }

    private void initFirebaseAnalytics() {
        FirebaseEvent firebaseEvent = FirebaseEvent.getInstance();
        firebaseEvent.setDefaultEventController(new DefaultEventController() {
            @Override
            public boolean needSend(Context context, String event) {
                // Returns true for every event, so Firebase drops nothing by event name.
                return true;
            }
        });
        StatisticalManager.getInstance().addEventAble(firebaseEvent);
    }

    private void initFacebookAnalytics(Application context) {
        FacebookEvent facebookEvent = FacebookEvent.getInstance();
        facebookEvent.init(context, sContext.getString(R.string.facebook_app_id));
        StatisticalManager.getInstance().addEventAble(facebookEvent);
    }

    private void initAppRecovery() {
        // In any other process the update recovery is never started.
        if (ProcessUtil.isMainProcess(sContext)) {
            AppUpdateRecoverManager.getInstance()
                    //添加更新渠道
                    .addUpdateChannel(new InAppChannel())
                    //开始执行
                    .startWork();
        }
    }

    public int getActivityCount() {
        return mActivityCount;
    }

    public static Context getContext() {
        return sContext;
    }

    public static CleanApplication getInstance() {
        return cleanApplication;
    }

    public static NotificationContract.Presenter getNotificationPresenter() {
        CleanApplication application = cleanApplication;
        // Null-safe, so it returns null when called before onCreate.
        return application == null ? null : application.mPresenter;
    }

    /**
     * True while at least one activity is resumed, as counted by the lifecycle callbacks. The
     * result is logged on each call.
     */
    public boolean isAppForeground(){
        boolean forground = false;
        if (mActivityCount != 0){
            forground = true;
        } else {
            forground = false;
        }
        Log.d("xzq", "isAppForeground: =" + forground);
        return forground;
    }

    /**
     * Changed only through setAliveStatus; it starts false.
     */
    public static boolean isAliveStatus() {
        return aliveStatus;
    }

    public static void setAliveStatus(boolean aliveStatus) {
        CleanApplication.aliveStatus = aliveStatus;
    }


    private void initPermissionDog() {
        // Only on API 30 and higher. The storage checker and scheduler are configured before
        // getDefault is called, and the UI factory is an anonymous type with an empty body, so
        // only its inherited behaviour applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionsDog.configEnginePreBoost(new PermissionConfigurator() {
                @Override
                public void configPermissionChecker(List<PermissionChecker> list) {
                    list.add(new StoragePermissionChecker());
                }

                @Override
                public void configFeatureScheduler(List<FeaturePermissionScheduler> list) {
                    list.add(new StorageFeatureScheduler());
                }
            });
            PermissionsDog.getDefault().setPermissionUIFactory(new PermissionUIFactory() {
            });
        }
    }
}
