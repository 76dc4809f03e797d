/*
 * Initializes the MoPub SDK and reports the outcome to an optional OnPlatformInitListener. When no
 * app key is given, it falls back to the placement id configured for CfgMopub.AD_PLATFORM_ID. The
 * configuration takes its log level from test mode and its mediated networks from
 * MoPubMediationCompat. When initialization finishes, the listener hears success, and for EEA
 * users MoPub consent is granted or revoked to match data-collection consent. The justOneTime flag
 * limits reporting to the first outcome over the singleton's lifetime.
 */
package com.lanbelor.ads.mopub;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;

/**
 * mopub 初始化帮助类
 */
public class MoPubUtils {

    private static final MoPubUtils sInstance = new MoPubUtils();

    private MoPubUtils() {
        // empty
    }

    public static MoPubUtils getInstance() {
        return sInstance;
    }

    /**
     * mopub sdk 初始化
     *
     * 推荐传 null，代码里自动读取，不然还得去外部多配置一个平台id
     * @param appKey 不传代码里自动读取
     */
    public void init(Context context, String appKey) {
        // Passes a null listener, so no callbacks are made.
        init(context, appKey, null);
    }

    /**
     * mopub sdk 初始化
     *
     * @param context 上下文
     * @param appKey mopub sdk id
     * @param initListener 用户 sdk 初始监听
     */
    public void init(final Context context, String appKey, final OnPlatformInitListener initListener) {

        // 推荐传 null，代码里自动读取，不然还得去外部多配置一个平台id
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigManager.getInstance().getPlacementId(CfgMopub.AD_PLATFORM_ID);
            // Start is fired right before the NO_APP_KEY failure so the listener still sees start
            // followed by a result; the method then returns without touching MoPub or justOneTime.
            if (TextUtils.isEmpty(appKey)) {
                if (initListener != null) {
                    initListener.onInitStart();
                    initListener.onInitFailure(CfgMopub.AD_PLATFORM_ID, InitError.NO_APP_KEY);
                }
                return;
            }
        }
        if (initListener != null) {
            initListener.onInitStart();
        }
        // Initialize the MoPub SDK to enable requesting ads from MoPub.
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(appKey);
        // Logging is DEBUG only when the SDK is in test-ad mode, otherwise NONE.
        builder.withLogLevel(AmberAdSdk.getInstance().isTestAd()
                ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.NONE);
        // 聚合
        MoPubMediationCompat.withNetworkConfiguration(context,builder);
        // build
        SdkConfiguration sdkConfiguration = builder.build();
        // Only a Resources.NotFoundException from initializeSdk is caught and turned into a
        // listener failure; any other exception reaches the caller.
        try {
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    // The flag is cleared before notifying, so a repeated finish callback, or a
                    // later init call on this singleton, does not report again.
                    if (justOneTime) {
                        justOneTime = false;
                        if (initListener != null) {
                            initListener.onInitSuccess(CfgMopub.AD_PLATFORM_ID);
                        }
                        // 这里只对 EEA 用户有效。
                        if (AdPrivacyChecker.isEEAUser(context)) {
                            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                            // A null manager skips the consent update.
                            if (null != manager) {
                                if (AdPrivacyChecker.isAgreeAuthorizeDataCollection(context)) {
                                    manager.grantConsent();
                                } else {
                                    manager.revokeConsent();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Resources.NotFoundException notfound) {
            if (justOneTime) {
                justOneTime = false;
                if (initListener != null) {
                    initListener.onInitFailure(CfgMopub.AD_PLATFORM_ID,
                            InitError.create("android.content.res.Resources$NotFoundException"));
                }
            }
        }
    }

    /**
     * Every init call shares this flag because the instance is a singleton; nothing shown sets it
     * back to true.
     */
    private volatile boolean justOneTime = true;

}
