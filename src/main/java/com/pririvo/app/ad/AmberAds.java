/*
 * Wraps an ad SDK's interstitial and multi-native managers behind a lazily created singleton that
 * requests, caches, shows and tears down ads keyed by string resource id. Each init method builds
 * a manager with a listener, requests an ad and stores the manager in a map, destroying any
 * earlier manager for that id. When the ad loads, the listener puts it either in a single shared
 * cache slot or in a per-id map. canShowInterstitialAd and getNativeBannerAd check the cache slot
 * first and fall back to the maps, and showInterstitialAd displays an ad only while the app is in
 * the foreground. Load, click and impression callbacks send tracking events, interstitial
 * impressions and closes post EventBus events, and destoryAdManager clears everything except the
 * first-open interstitial manager.
 */
package com.pririvo.app.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.event.AdCloseCheckShortIconEvent;
import com.pririvo.app.event.AdCloseStartAnimEvent;
import com.pririvo.app.event.IntersAdShowEvent;
import com.pririvo.app.event.InterstitialAdChoseEvent;
import com.pririvo.cleaner.utils.ProcessStatusUtil;
import com.pririvo.constant.TrackEvent;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;
import com.lanbelor.ads.manager.AmberInterstitialManager;
import com.lanbelor.ads.manager.AmberMultiNativeManager;
import com.lanbelor.ads.manager.IAmberMultiNativeManager;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAdListener;
import com.lanbelor.ads.natived.base.AmberNativeAd;
import com.lanbelor.ads.natived.helper.AmberViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AmberAds {

    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "BoosterAds";
    /**
     * Holds the singleton, which getInstance creates on its first call; all shared state lives in
     * this one object.
     */
    private static AmberAds instance;

    public AmberNativeAd amberNativeAd;
    /**
     * Keeps one live interstitial manager per resource id; initInterstitialAd destroys any earlier
     * manager for the id before storing the new one, and onAdClose removes and destroys it.
     */
    public HashMap<Integer, AmberInterstitialManager> interstitalManagerMap = new HashMap<>();
    /**
     * Loaded views from non-cache native requests, keyed by resource id; getNativeBannerAd reads
     * from here when the cache slot is not used.
     */
    public HashMap<Integer, View> amberCombineAdMap = new HashMap<>();//Banner和Natibe ad
    public AmberMultiNativeManager mAmberBannerManager;
    /**
     * A single flag for all units: a load or a showable cache sets it true, and any close or load
     * error sets it false, so it reflects the latest event of whichever interstitial fired last.
     */
    public boolean isLoadedInTerstial;
    public View mBannerAds;
    /**
     * Loaded interstitials from non-cache requests, keyed by resource id; a later load for the
     * same id replaces the entry.
     */
    public HashMap<Integer, AmberInterstitialAd> amberInterstitialAdMap = new HashMap<>();
    /**
     * Native managers keyed by resource id, kept so they can be destroyed later; a cached manager
     * is re-keyed here when its view is handed out.
     */
    public HashMap<Integer, AmberMultiNativeManager> amberBannerManagerMap = new HashMap<>();
    /**
     * Single cache slot for an interstitial, so a new cache request replaces any earlier cached ad
     * and manager.
     */
    private InterstitialCacheAd interstitialCacheAd;
    /**
     * Single cache slot for a native ad; getNativeBannerAd empties it on every cache read, whether
     * or not a view was returned.
     */
    private NativeCacheAd nativeCacheAd;

    /**
     * Private so that instances come only from getInstance.
     */
    private AmberAds() {

    }

    public static AmberAds getInstance() {
        if (instance == null) {
            instance = new AmberAds();
        }
        return instance;
    }

    /**
     * initInterstitialAd
     *
     * @param isCacheAd 是否为可以缓存使用的插屏广告
     */
    public void initInterstitialAd(Context context, final int unitId, final boolean isCacheAd) {
        // The cache holder is created before the request so that the scene branch below finds it
        // non-null and attaches this manager to it.
        if (isCacheAd) {
            interstitialCacheAd = new InterstitialCacheAd();
        }
        // unitId is a string resource id; the resolved string is the unit id used for the SDK
        // request, for every tracking parameter and for the first-open and result-page
        // comparisons.
        final String adUnitID = context.getResources().getString(unitId);
        TrackEvent.sendSensitivityEvent(context, "ad_interstitial", "case", adUnitID);
        // The listener's callbacks run only after requestAd below, and each one reads the captured
        // unitId, adUnitID and isCacheAd of this call.
        AmberInterstitialManager interstitialManager = new AmberInterstitialManager(context, context.getString(R.string.amber_ad_app_id),
                adUnitID, new AmberInterstitialAdListener() {
            // Shared by the load and error callbacks of this one manager, and cleared before each
            // use so that stale keys are not sent.
            private HashMap<String, String> hashMap = new HashMap<>();

            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                isLoadedInTerstial = true;

                Log.d(TAG, "onAdLoaded: unitID=" + adUnitID);

                // A cached ad goes into the single cache slot, which is recreated if an error or
                // close emptied it while loading; any other ad goes into the per-id map and
                // replaces an earlier entry.
                if (isCacheAd) {
                    if (interstitialCacheAd == null) {
                        interstitialCacheAd = new InterstitialCacheAd();
                    }
                    interstitialCacheAd.setAmberInterstitialAd(amberInterstitialAd);
                } else {

                    amberInterstitialAdMap.put(unitId, amberInterstitialAd);
                }

                hashMap.clear();
                hashMap.put("loaded", String.valueOf(true));
                hashMap.put("case", adUnitID);
                TrackEvent.sendSensitivityEvent(context, "ad_interstitial_loaded", hashMap);

                //add AmberEvent
                String adName = TrackEvent.getAdNameFormat(unitId);
                // The named events are sent only when getAdNameFormat gives a non-empty name: one
                // event is the name plus "_loaded", and the other is the type name built with the
                // same suffix, both with the unit string as ads_id.
                String adType = TrackEvent.getAdTypeNameFormat(unitId, "_loaded");
                if (!TextUtils.isEmpty(adName)) {
                    String adNameLoaded = adName + "_loaded";
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("ads_id", adUnitID);
                    TrackEvent.sendNewEvent(context, adNameLoaded, paramMap);
                    TrackEvent.sendNewEvent(context, adType, paramMap);
                }
            }

            // Click tracking follows the same name and type pattern with "_click", plus a generic
            // click event that is sent even when no name was found.
            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                String adName = TrackEvent.getAdNameFormat(unitId);
                String adType = TrackEvent.getAdTypeNameFormat(unitId, "_click");
                if (!TextUtils.isEmpty(adName)) {
                    String adNameClick = adName + "_click";
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("ads_id", adUnitID);
                    TrackEvent.sendNewEvent(context, adNameClick, paramMap);
                    TrackEvent.sendNewEvent(context, adType, paramMap);
                }
                TrackEvent.sendSensitivityEvent(context, "ad_interstitial_click", "case", context.getResources().getString(unitId));
                // The three guide-page units count as first-open ads and get an extra first-open
                // click event.
                if (isFirOpenAd(adUnitID, context)) {
                    TrackEvent.sendSensitivityEvent(context, "first_open_1st_interstitial_click");
                }
            }

            // Every impression first posts IntersAdShowEvent, whatever the unit, and only then
            // sends the named and generic tracking events.
            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                // logging imrpession
                EventBus.getDefault().post(new IntersAdShowEvent());
                String adName = TrackEvent.getAdNameFormat(unitId);
                String adType = TrackEvent.getAdTypeNameFormat(unitId, "_show");
                if (!TextUtils.isEmpty(adName)) {
                    String adNameShow = adName + "_show";
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("ads_id", adUnitID);
                    TrackEvent.sendNewEvent(context, adNameShow, paramMap);
                    TrackEvent.sendNewEvent(context, adType, paramMap);
                }
                TrackEvent.sendSensitivityEvent(context, "ad_interstitial_show", "case", context.getResources().getString(unitId));
                TrackEvent.sendSensitivityEvent(context, "ad_interstitial_logging", "case", context.getResources().getString(unitId));

                // For first-open units, AdCloseStartAnimEvent is posted twice over the ad's life:
                // "logging" at impression and "close" in onAdClose, so listeners can tell the two
                // apart.
                if (isFirOpenAd(adUnitID, context)) {
                    EventBus.getDefault().post(new AdCloseStartAnimEvent("logging"));
                    TrackEvent.sendSensitivityEvent(context, "first_open_1st_interstitial_show");

                }

                Log.d(TAG, "onLoggingImpression: " + adUnitID);
            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
                // On close, the non-cache ad for this id is destroyed and its map entry set to
                // null, so canShowInterstitialAd and showInterstitialAd treat the id as not loaded
                // until a new request fills it.
                AmberInterstitialAd amberInterstitialAdTemp = amberInterstitialAdMap.get(unitId);
                if (amberInterstitialAdTemp != null) {
                    amberInterstitialAdTemp.destroy();
                    amberInterstitialAdMap.put(unitId, null);
                }
                if (amberInterstitialAdMap != null &&
                        amberInterstitialAdMap.get(unitId) != null) {
                    amberInterstitialAdMap.remove(unitId);
                }


                // The manager for this id is removed and destroyed as well, so showing this unit
                // again needs a fresh initInterstitialAd call.
                if (interstitalManagerMap != null && interstitalManagerMap.get(unitId) != null) {
                    AmberInterstitialManager amberInterstitialManager = interstitalManagerMap.get(unitId);
                    interstitalManagerMap.remove(unitId);
                    if (amberInterstitialManager != null) {
                        amberInterstitialManager.destroy();
                        Log.d(TAG, "onAdClose: intertitalManager执行Destory方法");
                    }
                }

                // Only the clean-result unit empties the interstitial cache slot on close; the
                // clean-result and boost-result units both post AdCloseCheckShortIconEvent.
                if (adUnitID.equals(context.getString(R.string.FM_Clean_Result_Interstitial_New))) {
                    if (interstitialCacheAd != null) {
                        interstitialCacheAd = null;
                    }
                    EventBus.getDefault().post(new AdCloseCheckShortIconEvent());
                }
                if (adUnitID.equals(context.getString(R.string.FM_Boost_Result_Interstitial_New))) {
                    EventBus.getDefault().post(new AdCloseCheckShortIconEvent());
                }
                if (isFirOpenAd(adUnitID, context)) {
                    EventBus.getDefault().post(new AdCloseStartAnimEvent("close"));
                }
                // Every close, cached or not, posts InterstitialAdChoseEvent carrying the unit
                // string.
                EventBus.getDefault().post(new InterstitialAdChoseEvent(adUnitID));

                isLoadedInTerstial = false;
            }

            @Override
            public void onError(String s) {
                // A load error resets the shared flag and reports loaded=false with the unit
                // string under the same event name as a successful load.
                isLoadedInTerstial = false;

                Log.d(TAG, "onInterSLoadError: " + adUnitID + "error=" + s);

                hashMap.clear();
                hashMap.put("loaded", String.valueOf(false));
                hashMap.put("case", adUnitID);
                TrackEvent.sendSensitivityEvent(context, "ad_interstitial_loaded", hashMap);

                // Among cached units, only the clean-result unit has its cache slot dropped on
                // error; for the others the slot stays and its manager is still attached.
                if (isCacheAd) {
                    if (unitId == R.string.FM_Clean_Result_Interstitial_New) {
                        interstitialCacheAd = null;
                    }
                }

            }
        });

        // Scene choice: the guide-page unit gets the first-open scene. Otherwise the scene comes
        // from the unit id only when no cache slot exists. When a slot exists and this is a cache
        // call, the manager is attached to the slot instead, and canShowInterstitialAd sets its
        // scene later. A non-cache call made while a slot exists sets no scene here.
        if (adUnitID.equals(context.getString(R.string.FM_GuidePage_1st_New))) {
            interstitialManager.getMutableConf().setScene("first_open_1st_interstitial");
        } else {
            if (interstitialCacheAd == null) {
                interstitialManager.getMutableConf().setScene(getIntersSceneByUnitId(unitId));
            } else {
                if (isCacheAd)
                    interstitialCacheAd.setAmberInterstitialManager(interstitialManager);
            }
        }
        // The request starts before the manager is recorded in the map below, so the old manager
        // for the id is still there at this point.
        interstitialManager.requestAd();
        //防止出现多个同样的ad
        if (interstitalManagerMap == null) {
            interstitalManagerMap = new HashMap<>();
        }

        // Any previous manager for the same id is taken out of the map before it is destroyed, so
        // that only the new one stays reachable.
        AmberInterstitialManager amberInterstitialManager = interstitalManagerMap.get(unitId);
        if (amberInterstitialManager != null) {
            interstitalManagerMap.remove(unitId);
            amberInterstitialManager.destroy();
            Log.d(TAG, "initInterstitialAd:原来interstitialManager不为空，进行destory ");
        }

        interstitalManagerMap.put(unitId, interstitialManager);
        Log.d(TAG, "initInterstitialAd: " + adUnitID);
        //add AmberEvent
        String adName = TrackEvent.getAdNameFormat(unitId);
        String adType = TrackEvent.getAdTypeNameFormat(unitId, "_request");
        if (!TextUtils.isEmpty(adName)) {
            String adNameRequest = adName + "_request";
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("ads_id", adUnitID);
            TrackEvent.sendNewEvent(context, adNameRequest, paramMap);
            TrackEvent.sendNewEvent(context, adType, paramMap);
        }
        // The generic request event is sent for every call, independent of the named events above.
        TrackEvent.sendSensitivityEvent(context, "ad_interstitial_request", "case", adUnitID);

    }

    /**
     * Returns false only while the cache slot holds an unexpired, loaded ad. An expired slot is
     * dropped, which leads to true. For example, a slot that is not expired but whose ad is still
     * loading returns true after asking its manager to return its ad immediately.
     */
    public boolean needLoadInterstitialAd() {
        boolean needLoadInterstitialAd = true;
        if (interstitialCacheAd != null) {
            if (interstitialCacheAd.isOutTime()) {
                interstitialCacheAd = null;
                Log.d(TAG, "插屏缓存广告已超过40分钟重新加载: ");
            } else {
                AmberInterstitialManager amberInterstitialManager = interstitialCacheAd.getAmberInterstitialManager();
                if (amberInterstitialManager != null) {
                    amberInterstitialManager.returnAdImmediately();
                }
                AmberInterstitialAd amberInterstitialAd = interstitialCacheAd.getAmberInterstitialAd();
                if (amberInterstitialAd != null && amberInterstitialAd.isAdLoad()) {
                    needLoadInterstitialAd = false;
                }
            }
        }
        Log.d(TAG, "needLoadInterstitialAd: " + needLoadInterstitialAd);
        return needLoadInterstitialAd;
    }

    // 清除缓存的原生广告
    public void cleanNativeCacheAd() {
        // Only the reference is dropped; the cached manager is not destroyed here and stays in
        // amberBannerManagerMap until destroyBannerAdManager or destoryAdManager destroys it.
        if (nativeCacheAd != null) {
            nativeCacheAd = null;
        }
    }

    public void destroyBannerAdManager(int unitId) {

        // The manager is removed from the map before being destroyed, and the stored view is only
        // dropped from amberCombineAdMap, not destroyed.
        AmberMultiNativeManager amberMultiNativeManager = amberBannerManagerMap.get(unitId);
        if (amberMultiNativeManager != null) {
            amberBannerManagerMap.remove(unitId);
            Log.e(TAG, "销毁" + CleanApplication.getContext().getString(unitId) + "--amberBannerManagerMap 缓存数量" + amberBannerManagerMap.size());
            amberMultiNativeManager.destroy();
        }
        View mAmberBannerAd = amberCombineAdMap.get(unitId);
        if (mAmberBannerAd != null) {
            amberCombineAdMap.remove(unitId);
        }

    }

    public boolean needLoadNativeAd() {
        boolean needLoadNativeAd = true;
        // A slot that is neither failed nor expired blocks a new request even while its view is
        // still null, that is, still loading, so two requests do not run at once; a failed or
        // expired slot is discarded and reported as needing a load.
        if (nativeCacheAd != null) {
            if (nativeCacheAd.isLoadError() || nativeCacheAd.isOutTime()) {
                Log.d(TAG, "Native缓存广告加载失败或者已超过40分钟重新加载: ");
                nativeCacheAd = null;
            } else {
                if (nativeCacheAd.getAmberNativeAd() != null) {
                    Log.d(TAG, "缓存原生广告已请求成功不需要重新加载");
                } else {
                    Log.d(TAG, "缓存原生广告在请求中不需要重新加载");
                }
                needLoadNativeAd = false;
            }
        }

        if (needLoadNativeAd) {
            Log.d(TAG, "没有缓存原生广告需要重新加载: ");
        }
        return needLoadNativeAd;
    }

    public void returnAdImmediately(int unitId) {
        // Does nothing when no manager is stored for the id.
        if (interstitalManagerMap != null && interstitalManagerMap.get(unitId) != null)
            interstitalManagerMap.get(unitId).returnAdImmediately();
    }

    /**
     * Defaults to preferring the cached interstitial.
     */
    public boolean canShowInterstitialAd(int unitId) {
        return canShowInterstitialAd(unitId, true);
    }

    public boolean canShowInterstitialAd(int unitId, boolean isUseCacheInterstitialAd) {
        // Computed up front for both branches; ids without a specific mapping get the boost scene.
        String scene = getIntersSceneByUnitId(unitId);
        boolean canShowInterstitialAd = false;
        // The cache branch is taken only when cache use is allowed and the slot already holds an
        // ad. It retags the cached manager with the scene of the asking unitId, so one cached ad
        // can serve any result page.
        if (isUseCacheInterstitialAd && interstitialCacheAd != null &&
                interstitialCacheAd.getAmberInterstitialAd() != null) {
            AmberInterstitialAd amberInterstitialAdCache = interstitialCacheAd.getAmberInterstitialAd();
            AmberInterstitialManager interstitialManager = interstitialCacheAd.getAmberInterstitialManager();
            if (interstitialManager != null) {
                interstitialManager.getMutableConf().setScene(scene);
            }

            // The cached ad counts as showable only if it is unexpired and reports loaded, and
            // only then is the shared flag set.
            if (!interstitialCacheAd.isOutTime() && amberInterstitialAdCache != null && amberInterstitialAdCache.isAdLoad()) {
                canShowInterstitialAd = true;
                isLoadedInTerstial = true;
            }

        } else if (unitId != 0 && amberInterstitialAdMap != null) {
            // Non-cache path: unitId 0 always yields false. The scene is rewritten only when it
            // differs, and the manager is asked to return its ad immediately before the per-id map
            // is checked for a loaded ad.
            AmberInterstitialManager interstitialManager = interstitalManagerMap.get(unitId);
            if (interstitialManager != null) {
                if (!TextUtils.equals(interstitialManager.getMutableConf().getScene(), scene))
                    interstitialManager.getMutableConf().setScene(scene);
                Log.d(TAG, "returnAdImmediately: ");
                interstitialManager.returnAdImmediately();
            }

            if (amberInterstitialAdMap.get(unitId) != null &&
                    amberInterstitialAdMap.get(unitId).isAdLoad()) {
                canShowInterstitialAd = true;
            }
        }


        Log.d(TAG, "canShowInterstitialAd: " + canShowInterstitialAd);
        return canShowInterstitialAd;
    }

    /**
     * Defaults to preferring the cached native view.
     */
    public View getNativeBannerAd(Context context, int unitId) {
        return getNativeBannerAd(context, unitId, true);
    }

    public View getNativeBannerAd(Context context, int unitId, boolean isUseCacheNativeAd) {
        // Scene derived from the asking unit; unrecognised ids fall back to the home scene.
        String scene = getNativeSceneByUnitId(unitId);
        View nativeBannerAd = null;
        // The cache slot is consumed here: it is set to null below even when it was expired or
        // still loading, in which case null is returned and the next needLoadNativeAd reports
        // true.
        if (nativeCacheAd != null && isUseCacheNativeAd) {
            if (!nativeCacheAd.isOutTime() && nativeCacheAd.getAmberNativeAd() != null) {
                nativeBannerAd = nativeCacheAd.getAmberNativeAd();
                if (nativeBannerAd != null) {
                    Log.d(TAG, "有原生缓存广告可以展示: ");
                }
                // Re-keys the cached manager to the asking unit. For example, a manager requested
                // under id A and shown under B loses its A entry, any other manager under B is
                // destroyed, and the cached one is stored under B. The mapKey > 0 test relies on
                // resource ids being positive, with 0 meaning not found.
                if (nativeCacheAd.getAmberNativeManager() != null) {
                    nativeCacheAd.getAmberNativeManager().getMutableConf().setScene(scene);

                    //1、删除map 中对应的key 2、添加新的key值
                    int mapKey = 0;
                    Set<Map.Entry<Integer, AmberMultiNativeManager>> entrys = amberBannerManagerMap.entrySet();

                    //遍历所有Entry<K,V>键值对
                    for (Map.Entry<Integer, AmberMultiNativeManager> entry : entrys) {
                        //如果V值相同，取对应的key值，并且删除
                        if (entry.getValue() == nativeCacheAd.getAmberNativeManager()) {
                            mapKey = entry.getKey();
                        }
                    }
                    if (mapKey > 0) {
                        amberBannerManagerMap.remove(mapKey);
                    }
                    AmberMultiNativeManager existingManager = amberBannerManagerMap.get(unitId);
                    if (existingManager != null && existingManager != nativeCacheAd.getAmberNativeManager()) {
                        existingManager.destroy();
                    }
                    amberBannerManagerMap.put(unitId, nativeCacheAd.getAmberNativeManager());
                }
            }
            nativeCacheAd=null;
        } else {
           // The non-cache view is read but left in the map, so repeated calls for the same id
           // return the same view until destroyBannerAdManager removes it.
           if (amberCombineAdMap != null){
               nativeBannerAd=amberCombineAdMap.get(unitId);
           }
        }

        return nativeBannerAd;
    }


    /**
     * Defaults to preferring the cached interstitial.
     */
    public void showInterstitialAd(Activity activity, int unitId) {
        showInterstitialAd(activity, unitId, true);
    }

    /**
     * adUnitID is resolved only when the application context exists and unitId is non-zero;
     * otherwise it stays null.
     */
    public void showInterstitialAd(Activity activity, int unitId, boolean isUseCacheInterstitialAd) {
        String adUnitID = null;
        Context context = CleanApplication.getContext();
        if (context != null && unitId != 0) {
            adUnitID = context.getResources().getString(unitId);
        }
        // When the cache slot holds an ad, only that ad is considered: it is shown if it is
        // unexpired, loaded and the app is in the foreground, and otherwise nothing is shown, with
        // no fallback to the per-id map.
        if (isUseCacheInterstitialAd && interstitialCacheAd != null &&
                interstitialCacheAd.getAmberInterstitialAd() != null) {
            AmberInterstitialAd amberInterstitialAd = interstitialCacheAd.getAmberInterstitialAd();
            boolean needLoadInterstitialAd = true;
            if (!interstitialCacheAd.isOutTime() && amberInterstitialAd != null && amberInterstitialAd.isAdLoad()) {
                needLoadInterstitialAd = false;
            }

            if (!needLoadInterstitialAd && ProcessStatusUtil.isForeground(CleanApplication.getContext())) {
                if (!TextUtils.isEmpty(adUnitID)) {

                }
                Log.e(TAG, "showInterstitialAd: 展示缓存的插屏广告");
                amberInterstitialAd.showAd(activity);
            }

        } else {
            // Map path: the ad for the id is shown only if it is loaded and the app is in the
            // foreground; a missing entry, or one nulled by onAdClose, shows nothing.
            if (unitId != 0 && amberInterstitialAdMap != null && amberInterstitialAdMap.get(unitId) != null) {
                if (amberInterstitialAdMap.get(unitId).isAdLoad() && ProcessStatusUtil.isForeground(CleanApplication.getContext())) {
                    if (!TextUtils.isEmpty(adUnitID)) {

                    }

                    amberInterstitialAdMap.get(unitId).showAd(activity);
                }
            }
        }
    }

    /**
     * Uses the finish-page native layout by default.
     */
    public void initBannerAndNativeAd(Context context, int unitId, boolean isLoadCacheAd) {
        initBannerAndNativeAd(context, unitId, isLoadCacheAd, R.layout.ad_layout_finish_native);
    }

    public void initBannerAndNativeAd(Context context, int unitId, boolean isLoadCacheAd, boolean isHomeAD) {
        // Chooses between the home and finish native layouts.
        int layoutId = isHomeAD ? R.layout.ad_layout_home_native : R.layout.ad_layout_finish_native;
        initBannerAndNativeAd(context, unitId, isLoadCacheAd, layoutId);
    }

    public void initBannerAndNativeAd(Context context, int unitId, boolean isLoadCacheAd, int layoutId) {
        // The application context is used for resources and tracking, while the manager itself
        // receives the context passed in.
        Context applicationContext = context.getApplicationContext();
        // For a cache request, the previous cache slot's manager is destroyed and a new slot is
        // created before the request, so only one cached native request is live at a time.
        if (isLoadCacheAd) {
            if (nativeCacheAd != null) {
                AmberMultiNativeManager amberMultiNativeManager = nativeCacheAd.getAmberNativeManager();
                if (amberMultiNativeManager != null) {
                    amberMultiNativeManager.destroy();
                }
            }
            nativeCacheAd = new NativeCacheAd();
        }

        final String adUnitID = applicationContext.getResources().getString(unitId);
        TrackEvent.sendSensitivityEvent(applicationContext, "ad_native", "case", adUnitID);
        AmberViewBinder bannerNativeAdViewBinder = new AmberViewBinder.Builder(layoutId)
                .mainImageId(R.id.iv_ad_main_img)//广告主图片
                .iconImageId(R.id.iv_ad_logo) //广告logo
                .privacyInformationIconImageId(R.id.iv_ad_privacy_line) // 上面的灰色线
                .callToActionId(R.id.btn_ad_learn_more) // 按钮
                .textId(R.id.tv_des) //文字描述
                .titleId(R.id.tv_head_line).build(); //标题

        // Only the button, main image and icon are registered for click interaction; the title and
        // description are bound for display only.
        List<Integer> registerResourceIds = new ArrayList<>();
        registerResourceIds.add(R.id.btn_ad_learn_more);
        registerResourceIds.add(R.id.iv_ad_main_img);
        registerResourceIds.add(R.id.iv_ad_logo);
        bannerNativeAdViewBinder.registerViewForInteraction(registerResourceIds);

        if (amberBannerManagerMap == null) {
            amberBannerManagerMap = new HashMap<>();
        }
        // The listener captures unitId, adUnitID and isLoadCacheAd of this call; the trailing 1003
        // is passed to the SDK as is.
        AmberMultiNativeManager multiNativeManager = new AmberMultiNativeManager(context,
                applicationContext.getString(R.string.amber_ad_app_id), adUnitID, bannerNativeAdViewBinder,
                new AmberMultiNativeAdListener() {
                    // Reused across this manager's load and failure callbacks without clearing;
                    // both keys are overwritten each time.
                    private HashMap<String, String> hashMap = new HashMap<>();

                    @Override
                    public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

                    }

                    @Override
                    public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                        Log.d(TAG, "原生缓存广告加载成功" + adUnitID);
                        // A null ad view means nothing is stored and no load event is sent.
                        View adView = amberMultiNativeAd.getAdView(null);
                        if (adView != null) {
                            // A cached load stamps the slot's request time at load and stores the
                            // view, recreating the slot if a failure emptied it; a non-cache load
                            // stores the view per id, replacing any earlier view.
                            if (isLoadCacheAd) {
                                if (nativeCacheAd == null) {
                                    nativeCacheAd = new NativeCacheAd();
                                }
                                nativeCacheAd.setRequestTime(System.currentTimeMillis());
                                nativeCacheAd.setAmberNativeAd(adView);
                            } else {
                                amberCombineAdMap.put(unitId, adView);

                            }
                            hashMap.put("loaded", String.valueOf(true));
                            hashMap.put("case", adUnitID);
                            TrackEvent.sendSensitivityEvent(applicationContext, "ad_native_loaded", hashMap);
                            //add AmberEvent
                            String adName = TrackEvent.getAdNameFormat(unitId);
                            String adType = TrackEvent.getAdTypeNameFormat(unitId, "_loaded");
                            if (!TextUtils.isEmpty(adName)) {
                                String adNameLoaded = adName + "_loaded";
                                HashMap<String, String> paramMap = new HashMap<>();
                                paramMap.put("ads_id", adUnitID);
                                TrackEvent.sendNewEvent(applicationContext, adNameLoaded, paramMap);
                                TrackEvent.sendNewEvent(applicationContext, adType, paramMap);
                            }
                        }

                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.d(TAG, "onNativeAdLoadFailed: " + adUnitID + "errorMsg=" + s);

                        // Any native failure, from a cache request or not, empties the native
                        // cache slot, so needLoadNativeAd then reports true.
                        nativeCacheAd = null;

                        hashMap.put("loaded", String.valueOf(false));
                        hashMap.put("case", adUnitID);
                        TrackEvent.sendSensitivityEvent(applicationContext, "ad_native_loaded", hashMap);
                    }

                    // Click and impression tracking follow the same name and type pattern as the
                    // load event, with "_click" and "_show".
                    @Override
                    public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                        String adName = TrackEvent.getAdNameFormat(unitId);
                        String adType = TrackEvent.getAdTypeNameFormat(unitId, "_click");
                        if (!TextUtils.isEmpty(adName)) {
                            String adNameClick = adName + "_click";
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("ads_id", adUnitID);
                            TrackEvent.sendNewEvent(applicationContext, adNameClick, paramMap);
                            TrackEvent.sendNewEvent(applicationContext, adType, paramMap);
                        }
                        TrackEvent.sendSensitivityEvent(applicationContext, "ad_native_click", "case", adUnitID);
                    }

                    @Override
                    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {

                    }

                    @Override
                    public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                        String adName = TrackEvent.getAdNameFormat(unitId);
                        String adType = TrackEvent.getAdTypeNameFormat(unitId, "_show");
                        if (!TextUtils.isEmpty(adName)) {
                            String adNameShow = adName + "_show";
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("ads_id", adUnitID);
                            TrackEvent.sendNewEvent(applicationContext, adNameShow, paramMap);
                            TrackEvent.sendNewEvent(applicationContext, adType, paramMap);
                        }
                        TrackEvent.sendSensitivityEvent(applicationContext, "ad_native_logging", "case", adUnitID);
                        Log.d(TAG, "onNativeAdShow: " + adUnitID);
                    }

                    @Override
                    public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

                    }

                }, 1003);
        // A non-cache manager gets its scene now; a cache manager is attached to the slot, and
        // getNativeBannerAd sets its scene when the view is handed out.
        if (!isLoadCacheAd) {
            multiNativeManager.getMutableConf().setScene(getNativeSceneByUnitId(unitId));
        } else {
            if (nativeCacheAd != null)
                nativeCacheAd.setAmberNativeManager(multiNativeManager);
        }
        multiNativeManager.requestAd();
        // The old manager for this id is removed and destroyed, unless it is the manager the cache
        // slot currently holds, which must stay alive.
        AmberMultiNativeManager AmberMultiNativeManagerTemp = amberBannerManagerMap.get(unitId);
        if (AmberMultiNativeManagerTemp != null) {
            amberBannerManagerMap.remove(unitId);
            if (nativeCacheAd == null || AmberMultiNativeManagerTemp != nativeCacheAd.getAmberNativeManager()) {
                AmberMultiNativeManagerTemp.destroy();
            }
        }
        // The new manager is stored even for cache requests, so destoryAdManager and
        // destroyBannerAdManager can later destroy it.
        amberBannerManagerMap.put(unitId, multiNativeManager);
        Log.d(TAG, "initBannerAndNativeAd: " + adUnitID);
        //add AmberEvent
        String adName = TrackEvent.getAdNameFormat(unitId);
        String adType = TrackEvent.getAdTypeNameFormat(unitId, "_request");
        if (!TextUtils.isEmpty(adName)) {
            String adNameRequest = adName + "_request";
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("ads_id", adUnitID);
            TrackEvent.sendNewEvent(applicationContext, adNameRequest, paramMap);
            TrackEvent.sendNewEvent(applicationContext, adType, paramMap);
        }
        // The generic native request event is sent for every call.
        TrackEvent.sendSensitivityEvent(applicationContext, "ad_native_request", "case", adUnitID);
    }


    /**
     * Destroys every native manager and clears stored views, then destroys all interstitial
     * managers except the first-open guide one, which is kept. The native cache slot is dropped,
     * while the interstitial cache slot and amberInterstitialAdMap are left untouched.
     */
    public void destoryAdManager() {
        if (amberBannerManagerMap != null) {
            for (Map.Entry<Integer, AmberMultiNativeManager> amberMultiNativeManagerEntry : amberBannerManagerMap.entrySet()) {
                amberMultiNativeManagerEntry.getValue().destroy();
            }
            amberBannerManagerMap.clear();
        }
        if (amberCombineAdMap != null) {
            amberCombineAdMap.clear();
        }

        // 首次打开的插屏广告管理器保留下来
        int keepKey = R.string.FM_GuidePage_1st_New;
        // The kept manager is captured during the loop and put back after the map is cleared,
        // because entries cannot be removed while iterating.
        AmberInterstitialManager keepValue = null;
        if (interstitalManagerMap != null) {
            for (Map.Entry<Integer, AmberInterstitialManager> managerEntry : interstitalManagerMap.entrySet()) {
                if (keepKey == managerEntry.getKey()) {
                    keepValue = managerEntry.getValue();
                } else {
                    AmberInterstitialManager amberInterstitialManager = managerEntry.getValue();
                    if (amberInterstitialManager != null)
                        amberInterstitialManager.destroy();
                }
            }
            interstitalManagerMap.clear();
            Log.d(TAG, "destory AmberInterstitialManager");
        }

        if (keepValue != null) {
            interstitalManagerMap.put(keepKey, keepValue);
        }
        nativeCacheAd = null;
    }

    /**
     * Matches the unit string against the three guide-page unit strings; the caller must pass a
     * non-null adUnitID.
     */
    public boolean isFirOpenAd(String adUnitID, Context context) {
        if (adUnitID.equals(context.getString(R.string.FM_GuidePage_1st_New)) ||
                adUnitID.equals(context.getString(R.string.FM_GuidePage_1st_New_A)) ||
                adUnitID.equals(context.getString(R.string.FM_GuidePage_1st_New_B)))
            return true;
        return false;
    }

    /**
     * Maps interstitial resource ids to scene names; any other id, including the boost and guide
     * units, gets "boost_interstitial".
     */
    private String getIntersSceneByUnitId(int unitId){
        String scene = null;
        if (unitId == R.string.FM_Clean_Result_Interstitial_New){
            scene = "clean_interstitial";
        }else if (unitId == R.string.FM_Security_Result_Interstitial_New){
            scene = "security_interstitial";
        }else if (unitId == R.string.FM_Saver_Result_Interstitial_New){
            scene = "battery_interstitial";
        }else if (unitId == R.string.FM_CPU_Result_Interstitial_New){
            scene = "cpucool_interstitial";
        }else if (unitId == R.string.FM_InstallScan_Result_Interstitial){
            scene = "analysis_interstitial";
        }else {
            scene = "boost_interstitial";
        }
        return scene;
    }

    /**
     * Maps native resource ids to scene names; any unlisted id gets "home_native".
     */
    private String getNativeSceneByUnitId(int unitId){
        String scene = null;
        if (unitId == R.string.FM_Clean_Result_Native_New){
            scene = "clean_native";
        }else if (unitId == R.string.FM_Security_Result_Native_New){
            scene = "security_native";
        }else if (unitId == R.string.FM_Saver_Result_Native_New){
            scene = "battery_native";
        }else if (unitId == R.string.FM_CPU_Result_Native_New){
            scene = "cpucool_native";
        }else if (unitId == R.string.FM_Boost_Result_Native_New){
            scene = "boost_native";
        }else if (unitId == R.string.FM_InstallScan_Result_Native){
            scene = "analysis_native";
        }else {
            scene = "home_native";
        }
        return scene;
    }


}
