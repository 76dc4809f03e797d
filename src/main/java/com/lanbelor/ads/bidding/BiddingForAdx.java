/*
 * Process-wide store of the best eCPM seen, used to derive a reference price. recordAdLoad keeps,
 * in one map, the highest eCPM per placement id and per type group (type 3, interstitial, versus
 * the rest). getBestEcpm scales the placement value, or else the type value, by a fixed rate. The
 * map is loaded from SharedPreferences at construction and written back as JSON through a
 * main-thread Handler, delayed so that bursts of updates produce one write; removeDisabledEcpm
 * prunes it against the current controller configuration and writes at once.
 */
package com.lanbelor.ads.bidding;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrafen.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelor.ads.ad.base.BaseAd;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.common.AdTypeNameGetter;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BiddingForAdx {

    /**
     * Created eagerly at class load, so the global context from GlobalConfig must exist before the
     * class is first used.
     */
    private static final BiddingForAdx sInstance = new BiddingForAdx();

    private static final String PREFERENCE_NAME = "_lib_ad_sp_ad_price_record";
    private static final String BEST_AD_ECPM_FOR_SAME_UNIT = "best_ad_for_same_unit";
    private static final String INTERSTITIAL_KEY = "ecpm_interstitial";
    private static final String OTHER_KEY = "ecpm_other";

    /**
     * Debounce window: each new change restarts the 15 second wait before persisting.
     */
    private static final long WRITE_MESSAGE_DELAY_TIME = 15 * 1000;

    private static final int WRITE_SHARE_MESSAGE = 1;

    private static final Double sameUnitInterstitialRate = 0.5;
    private static final Double sameTypeInterstitialRate = 0.3;

    /**
     * The other-type rates equal the interstitial rates, so the type split only changes which
     * stored value is used.
     */
    private static final Double sameUnitOtherRate = sameUnitInterstitialRate;
    private static final Double sameTypeOtherRate = sameTypeInterstitialRate;

    private final Gson mGson;
    /**
     * Holds both placement-id keys and the two type keys in one map, persisted together as one
     * JSON string.
     */
    private Map<String, Double> bestEcpms;

    private Handler mainHandler;
    private final SharedPreferences mSharedPreferences;

    private BiddingForAdx() {
        this.mGson = new Gson();
        this.mainHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == WRITE_SHARE_MESSAGE) {
                log("handleMessage -> WRITE_SHARE_MESSAGE");
                recordAdLoadFinish();
            }
            return false;
        });

        this.mSharedPreferences = GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        this.bestEcpms = mGson.fromJson(mSharedPreferences.getString(BEST_AD_ECPM_FOR_SAME_UNIT, ""), new TypeToken<Map<String, Double>>() {
        }.getType());
        // When parsing yields null, an empty map is used so that later get and put calls work.
        if (bestEcpms == null) {
            this.bestEcpms = new HashMap<>();
        }
    }

    public static BiddingForAdx getInstance() {
        return sInstance;
    }

    public void recordAdLoad(IAd ad) {
        // The eCPM and type come from the inner ad of a multi-native wrapper, but the placement
        // key below still uses the outer ad's id.
        IAd innerAd = ad instanceof AmberMultiNativeAd ? ((AmberMultiNativeAd) ad).getInnerAd() : ad;
        if (innerAd != null) {
            // ad type ids 1, 2 and 3 (3 is interstitial)
            if (Arrays.asList(
                    1,
                    2,
                    3
            ).contains(innerAd.getAdTypeId())) {
                Double newEcpm = getAdEcpm(innerAd);
                // Non-positive values are skipped; ads that are not a BaseAd return -1 and so are
                // never recorded.
                if (newEcpm <= 0) {
                    return;
                }

                boolean needWrite = false;
                Double bestEcpmSameUnitId = bestEcpms.get(ad.getAmberPlacementId());
                // Example: with 1.5 stored for the unit, a new 2.0 replaces it; a new 1.0 leaves
                // it, and unless the type best rises, nothing is written.
                if (bestEcpmSameUnitId == null || newEcpm > bestEcpmSameUnitId) {
                    log("record ecpm , unitId = " + ad.getAmberPlacementId()
                            + ", oldEcpm = " + bestEcpmSameUnitId
                            + " , newEcpm = " + newEcpm);

                    bestEcpms.put(ad.getAmberPlacementId(), newEcpm);
                    needWrite = true;
                }

                String key = innerAd.getAdTypeId() == 3 ? INTERSTITIAL_KEY : OTHER_KEY;
                Double bestEcpmSameType = bestEcpms.get(key);
                if (bestEcpmSameType == null || newEcpm > bestEcpmSameType) {
                    log("record ecpm , " + AdTypeNameGetter.getTypeName(innerAd.getAdTypeId())
                            + " , oldEcpm = " + bestEcpmSameType
                            + " , newEcpm = " + newEcpm);
                    bestEcpms.put(key, newEcpm);
                    needWrite = true;
                }
                if (needWrite) {
                    sendWriteMessage();
                }
            }
        }
    }

    private void sendWriteMessage() {
        // Cancelling the pending write and reposting means only the last of several quick updates
        // triggers a write, 15 seconds after it.
        if (mainHandler.hasMessages(WRITE_SHARE_MESSAGE)) {
            log("record ecpm , remove WRITE_SHARE_MESSAGE");
            mainHandler.removeMessages(WRITE_SHARE_MESSAGE);
        }
        log("record ecpm , send WRITE_SHARE_MESSAGE");
        Message message = mainHandler.obtainMessage();
        message.what = WRITE_SHARE_MESSAGE;
        mainHandler.sendMessageDelayed(message, WRITE_MESSAGE_DELAY_TIME);
    }

    public Double getBestEcpm(String unitId, int adTypeId) {
        Double price = null;
        if (unitId != null) {
            String adTypeName = AdTypeNameGetter.getTypeName(adTypeId);
            Double defECPM = bestEcpms.get(unitId);
            String scope;
            double sameRate;
            // Example: a unit best of 2.0 for a non-interstitial gives 2.0 × 0.5 = 1.0; with no
            // unit entry and an interstitial best of 4.0, the result is 4.0 × 0.3 = 1.2; with
            // neither entry, null is returned.
            if (defECPM == null) {
                //找不到同源广告,获取同类广告
                String key = (adTypeId == 3) ? INTERSTITIAL_KEY : OTHER_KEY;
                defECPM = bestEcpms.get(key);
                sameRate = (adTypeId == 3) ? sameTypeInterstitialRate : sameTypeOtherRate;
                scope = "SameType";
            } else {
                sameRate = (adTypeId == 3) ? sameUnitInterstitialRate : sameUnitOtherRate;
                scope = "SameUnit";
            }
            if (defECPM != null) {
                price = defECPM * sameRate;
            }
            log(String.format("getBestEcpm4%s, %s ,originBestEcpm = %f,sameRate = %.1f,finalBestEcpm = %f",
                    scope, adTypeName, defECPM, sameRate, price));
        }
        return price;
    }

    public void removeDisabledEcpm(Map<String, ControllerData> controllerDataMap) {
        // Only keys present in controllerDataMap survive, so the two type keys are kept only if
        // that map holds the same keys; the result is written immediately, not debounced.
        if (controllerDataMap != null && bestEcpms != null) {
            Map<String, Double> bestEcpmTmp = new HashMap<>();
            Map<String, ControllerData> adDataMapTmp = new HashMap<>(controllerDataMap);
            //使用最新的配置来过滤掉失效的缓存ecpm
            for (Map.Entry<String, ControllerData> entry : adDataMapTmp.entrySet()) {
                if (bestEcpms.get(entry.getKey()) != null) {
                    bestEcpmTmp.put(entry.getKey(), bestEcpms.get(entry.getKey()));
                }
            }
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(BEST_AD_ECPM_FOR_SAME_UNIT, mGson.toJson(bestEcpmTmp));
            editor.apply();

            // Cleared and refilled in place rather than replaced, so the same map object stays in
            // use.
            bestEcpms.clear();
            bestEcpms.putAll(bestEcpmTmp);
        }
    }

    private void recordAdLoadFinish() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Runs on the main thread via the Handler; apply() writes to disk asynchronously.
        editor.putString(BEST_AD_ECPM_FOR_SAME_UNIT, mGson.toJson(bestEcpms));
        editor.apply();
    }

    private Double getAdEcpm(IAd ad) {
        if (ad instanceof BaseAd) {
            return ((BaseAd) ad).getEcpm();
        }
        return -1d;
    }

    private void log(String log) {
        AmberAdLog.d("BiddingForAdx" + " -> " + log);
    }

}
