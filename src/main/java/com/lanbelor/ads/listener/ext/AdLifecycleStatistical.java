/*
 * Reports ad lifecycle events (request, fill, load failure, show, click, failed show, close and
 * the immediate-return call) as named events through EventTools. The outer listener forwards each
 * callback to a single AdEvent. AdEvent keeps a base Bundle of request fields, fills it on the
 * request callback, and copies it for every later event, adding elapsed-realtime durations, the
 * current page and ad fields. attachAdManager must be called first, because the request, failure
 * and call-return paths and every non-null ad event read the manager's scene. Durations are
 * measured from the stored request time, which is -1 when no request time was recorded.
 */
package com.lanbelor.ads.listener.ext;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.extra.IAdSpace;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.listener.core.extra.IWindow;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.AbsAdOptions;
import com.lanbelor.ads.module.ModuleConfig;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.EventTools;
import com.lanbelor.ads.utils.NetUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * AdLifecycleListener for Event Log Report
 */
public class AdLifecycleStatistical implements AdLifecycleListenerContract.AdLifecycleListener {

    /**
     * Holds the state of one listener's ad request: the base Bundle, the unique id and the
     * timestamps, shared by all event methods.
     */
    private static class AdEvent {

        /**
         * Application context, read once at construction and used for network-type lookups.
         */
        private final Context mContext = GlobalConfig.getInstance().getGlobalContext();

        private BaseAdManager mAdManager;

        private IAd mAd;

        public void attachAdManager(BaseAdManager adManager) {
            this.mAdManager = adManager;
            // Replaces the id made in the constructor with the manager's statistical id. Only
            // events whose base bundle is filled after this call carry the new id.
            this.mUniqueId = mAdManager.getUniqueId4Statistical();
        }

        private String mUniqueId;

        /**
         * Zero until the request callback runs; every duration based on it reports -1 while it
         * stays zero.
         */
        private long mAdRequestStartTime;

        private long mAdFillTime;

        private long mAdShowTime;

        /**
         * Page recorded by callShowAd; when it is set, it takes the place of the detected page in
         * the show event.
         */
        private String mCallShowAdPage;

        private AdEvent() {
            // Fallback id made of the current milliseconds and a random suffix from 0 to 99, for
            // example "<millis>_42".
            mUniqueId = System.currentTimeMillis()
                    + "_" + new Random().nextInt(100);
        }

        private void onAdRequest(AbsAdOptions adOptions, BaseAdConfig adConfig) {
            // Sets the baseline that every later duration is measured from.
            mAdRequestStartTime = SystemClock.elapsedRealtime();
            // Fills the shared base bundle; every later event copies it, so these fields appear in
            // all reports.
            EventTools.putBundleString(bundle, KEY_VER, AdLifecycleStatistical.getImplVersionCode4Event());
            EventTools.putBundleString(bundle, KEY_APP_ID, adConfig.amberAppId);
            EventTools.putBundleString(bundle, KEY_ID, mUniqueId);
            EventTools.putBundleString(bundle, KEY_CONF_ID, adConfig.configId);
            EventTools.putBundleString(bundle, KEY_AD_TYPE, String.valueOf(adConfig.adTypeId));
            EventTools.putBundleString(bundle, KEY_UNIT_ID, adConfig.amberPlacementId);
            EventTools.putBundleString(bundle, KEY_LOAD_METHOD, adConfig.adOriginLoadMethod);

            EventTools.putBundleString(bundle, KEY_SCENE, mAdManager.getMutableConf().getScene());

            EventTools.putBundleString(bundle, KEY_PAGE, AdLifecycleStatistical.getCurPageName());
            EventTools.putBundleString(bundle, KEY_NET, NetUtil.getNetTypeName(mContext));

            // Sends a copy, so the bundle that is reported stays separate from the base bundle.
            EventTools.onAdLifecycleEvent("lib_ad_request", new Bundle(bundle));
        }

        private void onAdLoadSuccess(IAd ad) {
            // Remembers the loaded ad so that callReturnAdImmediately can check whether it is
            // loaded.
            mAd = ad;
            mAdFillTime = SystemClock.elapsedRealtime();
            Bundle extBundle = createBundleExt(ad);
            // Example: a request at 1000 ms and a fill at 1350 ms give a load_dur of 350; without
            // a request time the value is -1.
            extBundle.putLong(KEY_LOAD_DURATION, mAdRequestStartTime == 0 ?
                    -1 : mAdFillTime - mAdRequestStartTime);
            EventTools.onAdLifecycleEvent("lib_ad_fill", extBundle);
        }

        private void onAdLoadFailure(IAd ad, AdError adError) {
            // Copies the base bundle with no ad fields, because a failed load has no filled ad to
            // describe.
            Bundle extBundle = new Bundle(bundle);
            extBundle.putLong(KEY_LOAD_DURATION, mAdRequestStartTime == 0 ?
                    -1 : SystemClock.elapsedRealtime() - mAdRequestStartTime);

            // Falls back to the numeric code when the message is empty, then caps the text at 99
            // characters; a 150-character message keeps its first 99.
            String errorMsg = adError.getErrorMsg();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = String.valueOf(adError.getErrorCode());
            }
            if (errorMsg.length() > 99) {
                errorMsg = errorMsg.substring(0, 99);
            }
            EventTools.putBundleString(extBundle, KEY_ERROR, errorMsg);

            // Writes the scene again so the latest scene replaces the value stored at request
            // time.
            EventTools.putBundleString(extBundle, KEY_SCENE, mAdManager.getMutableConf().getScene());

            EventTools.onAdLifecycleEvent("lib_ad_fail", extBundle);
        }

        private void onAdShow(IAd ad) {
            mAdShowTime = SystemClock.elapsedRealtime();

            Bundle extBundle = createBundleExt(ad);

            // The load duration uses the stored fill time, not the current time.
            extBundle.putLong(KEY_LOAD_DURATION, mAdRequestStartTime == 0 ?
                    -1 : mAdFillTime - mAdRequestStartTime);
            // Example: request at 1000, fill at 1350 and show at 2000 give a fill_show_dur of 650
            // and a req_show_dur of 1000.
            extBundle.putLong(KEY_FILL_SHOW_DURATION, mAdShowTime - mAdFillTime);
            extBundle.putLong(KEY_REQUEST_SHOW_DURATION, mAdShowTime - mAdRequestStartTime);

            // 如果调用了 callShowAd 则以调用的页面为准，否则以代码中调用了 show 的页面为准
            if (!TextUtils.isEmpty(mCallShowAdPage)) {
                EventTools.putBundleString(extBundle, KEY_PAGE, mCallShowAdPage);
            } else {
                EventTools.putBundleString(extBundle, KEY_PAGE, getCurPageNameForShow(ad));
            }
            EventTools.onAdLifecycleEvent("lib_ad_show", extBundle);
        }

        /**
         * Must run before onAdShow to change that event's page, and the value stays in place for
         * any later show on this listener.
         */
        private void callShowAd() {
            // 记录调用 callShowAd 的页面
            mCallShowAdPage = AdLifecycleStatistical.getCurPageName();
        }

        private void callReturnAdImmediately() {
            // True only when a fill has recorded an ad that is an IWindow reporting itself loaded.
            boolean isLoaded = mAd != null && mAd instanceof IWindow && ((IWindow) mAd).isAdLoad();
            Bundle extBundle = new Bundle(bundle);
            // Time from the request to this call, or -1 when no request time was recorded.
            extBundle.putLong(KEY_REQUEST_CALL_RETURN_DURATION, mAdRequestStartTime == 0 ?
                    -1 : SystemClock.elapsedRealtime() - mAdRequestStartTime);
            EventTools.putBundleString(extBundle, KEY_IS_LOADED, String.valueOf(isLoaded));
            EventTools.putBundleString(extBundle, KEY_SCENE, mAdManager.getMutableConf().getScene());

            EventTools.putBundleString(extBundle, KEY_PAGE, AdLifecycleStatistical.getCurPageName());
            EventTools.onAdLifecycleEvent("lib_ad_call_return", extBundle);
        }

        /**
         * Click, failed-show and close events share one shape: ad fields, the show page and the
         * current network type.
         */
        private void onAdClick(IAd ad) {
            Bundle extBundle = createBundleExt(ad);
            EventTools.putBundleString(extBundle, KEY_PAGE, getCurPageNameForShow(ad));
            EventTools.putBundleString(extBundle, KEY_NET, NetUtil.getNetTypeName(mContext));

            EventTools.onAdLifecycleEvent("lib_ad_click", extBundle);
        }

        private void onAdFailedToShow(IAd ad, AdError error) {
            Bundle extBundle = createBundleExt(ad);
            EventTools.putBundleString(extBundle, KEY_PAGE, getCurPageNameForShow(ad));
            EventTools.putBundleString(extBundle, KEY_NET, NetUtil.getNetTypeName(mContext));
            // error must be non-null; its short message is stored under the error key.
            EventTools.putBundleString(extBundle, KEY_ERROR, error.buildSimpleMsg());

            EventTools.onAdLifecycleEvent("lib_ad_fail_show", extBundle);
        }

        private void onAdClosed(IAd ad) {
            Bundle extBundle = createBundleExt(ad);
            EventTools.putBundleString(extBundle, KEY_PAGE, getCurPageNameForShow(ad));
            EventTools.putBundleString(extBundle, KEY_NET, NetUtil.getNetTypeName(mContext));

            EventTools.onAdLifecycleEvent("lib_ad_close", extBundle);
        }

        /**
         * Copies the base bundle and, for a non-null ad, adds the platform, the placement and the
         * current scene.
         */
        private Bundle createBundleExt(IAd ad) {
            Bundle extBundle = new Bundle(bundle);
            if (ad != null) {
                EventTools.putBundleString(extBundle, KEY_PLATFORM,
                        String.valueOf(ad.getAdPlatformId()));
                EventTools.putBundleString(extBundle, KEY_PLACEMENT_ID, ad.getSdkPlacementId());

                EventTools.putBundleString(extBundle, KEY_SCENE, mAdManager.getMutableConf().getScene());

                // When the ad's owning manager has a non-empty statistical id that differs from
                // this one, the request fields are overwritten with that id and the ad's own
                // config. This manager's placement id is then kept under unit_id_4_cache.
                if (ad instanceof AbstractAd) {
                    // The cast requires the owner to be a BaseAdManager; any other type throws
                    // ClassCastException.
                    BaseAdManager baseAdManager = (BaseAdManager) ((AbstractAd) ad).getOwnerAdManager();
                    if (baseAdManager != null) {
                        String uniqueId4Statistical = baseAdManager.getUniqueId4Statistical();
                        if (!TextUtils.isEmpty(uniqueId4Statistical)
                                && !TextUtils.equals(uniqueId4Statistical, mUniqueId)) {
                            EventTools.putBundleString(extBundle, KEY_ID, uniqueId4Statistical);
                            EventTools.putBundleString(extBundle, KEY_CONF_ID, ad.getAdConfig().configId);
                            EventTools.putBundleString(extBundle, KEY_AD_TYPE, String.valueOf(ad.getAdConfig().adTypeId));
                            EventTools.putBundleString(extBundle, KEY_UNIT_ID, ad.getAmberPlacementId());
                            EventTools.putBundleString(
                                    extBundle, KEY_LOAD_METHOD, ad.getAdConfig().adOriginLoadMethod);
                            EventTools.putBundleString(extBundle, KEY_UNIT_ID_4_CACHE, mAdManager.getAmberPlacementId());
                        }
                    }
                }
            }
            return extBundle;
        }

        /**
         * Base fields written only by onAdRequest; each event sends a copy of it, never the bundle
         * itself.
         */
        private final Bundle bundle = new Bundle();

        /**
         * Event parameter names; changing one renames that field in every report that uses it.
         */
        private static final String KEY_VER = "version";
        private static final String KEY_APP_ID = "app_id";

        private static final String KEY_ID = "id";
        private static final String KEY_UNIT_ID = "unit_id";
        private static final String KEY_CONF_ID = "conf_id";
        private static final String KEY_LOAD_METHOD = "load_method";

        private static final String KEY_SCENE = "scene";
        private static final String KEY_PAGE = "page";
        private static final String KEY_NET = "net";

        private static final String KEY_PLATFORM = "platform";
        private static final String KEY_PLACEMENT_ID = "placement_id";
        private static final String KEY_AD_TYPE = "ad_type";

        private static final String KEY_ERROR = "err";
        // load success
        private static final String KEY_LOAD_DURATION = "load_dur";
        // show success
        private static final String KEY_FILL_SHOW_DURATION = "fill_show_dur";
        private static final String KEY_REQUEST_SHOW_DURATION = "req_show_dur";
        // call show success
        private static final String KEY_IS_LOADED = "is_loaded";
        private static final String KEY_REQUEST_CALL_RETURN_DURATION = "req_call_return_dur";

        /**
         * Set only for ads carrying another statistical id, and holds this manager's placement id.
         */
        private static final String KEY_UNIT_ID_4_CACHE = "unit_id_4_cache";

        /**
         * 根据广告类型获取广告展示的页面名
         */
        private String getCurPageNameForShow(IAd ad) {
            // 对于类型 3、4、8 的广告，取栈顶下一层的页面
            if (Arrays.asList(new Integer[]{3, 4, 8}).contains(ad.getAdTypeId())) {
                List<Activity> activityList = ActivityLifeAware.INSTANCE.getActivityList();
                // With fewer than two tracked activities there is no page below the top, so null
                // is reported. A list of [A, B, C] gives B's simple name.
                if (activityList.size() > 1) {
                    return activityList.get(activityList.size() - 2).getClass().getSimpleName();
                } else {
                    return null;
                }
            } else {
                // Other ad types use the current top activity.
                return getCurPageName();
            }
        }
    }

    /**
     * One tracker per listener, so the timings and the base bundle belong to that listener's
     * request.
     */
    private final AdEvent mAdEvent = new AdEvent();

    /**
     * Volatile so that the one-shot flag set by callReturnAdImmediately is seen across threads.
     */
    private volatile boolean isReturnAdImmediatelyCalled;

    public void attachAdManager(BaseAdManager adManager) {
        mAdEvent.attachAdManager(adManager);
    }

    @Override
    public void onAdRequestStartSuccess(AbsAdOptions adOptions, BaseAdConfig adConfig) {
        mAdEvent.onAdRequest(adOptions, adConfig);
    }

    @Override
    public void onAdRequestStartFailure(AbsAdOptions adOptions, BaseAdConfig adConfig) {
        // A start failure is reported exactly like a start success, as a request event.
        mAdEvent.onAdRequest(adOptions, adConfig);
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        mAdEvent.onAdLoadSuccess(ad);
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError adError) {
        mAdEvent.onAdLoadFailure(ad, adError);
    }

    @Override
    public void onAdShow(IAd ad) {
        mAdEvent.onAdShow(ad);
    }

    @Override
    public void callShowAd() {
        mAdEvent.callShowAd();
    }

    @Override
    public void callReturnAdImmediately() {
        // 可能被多次回调，只上报一次，避免埋点重复
        if (!isReturnAdImmediatelyCalled) {
            // The flag is set before reporting, so a repeated callback that arrives while the
            // report is being built is ignored.
            this.isReturnAdImmediatelyCalled = true;
            mAdEvent.callReturnAdImmediately();
        }
    }

    @Override
    public void onAdClick(IAd ad) {
        mAdEvent.onAdClick(ad);
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError adError) {
        mAdEvent.onAdFailedToShow(ad, adError);
    }

    @Override
    public void onAdClosed(IAd ad) {
        mAdEvent.onAdClosed(ad);
    }

    /**
     * Simple class name of the top activity, or null when no activity is tracked.
     */
    public static String getCurPageName() {
        Activity topActivity = ActivityLifeAware.INSTANCE.getCurrentActivity();
        return topActivity == null ? null : topActivity.getClass().getSimpleName();
    }

    public static String getImplVersionCode4Event() {
        // Appends a fixed "_v3" suffix to the module's implementation version string.
        return ModuleConfig.getInstance().getImplVersionCodeStr() + "_v3";
    }

    /**
     * Chain start, per-ad request and reward callbacks produce no statistical event.
     */
    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {

    }

    @Override
    public void onAdRequest(IAd ad) {

    }

    @Override
    public void onUserEarnedReward(IAd ad) {

    }
}
