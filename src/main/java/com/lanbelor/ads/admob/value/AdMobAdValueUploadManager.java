/*
 * Tracks AdMob ad revenue reported in US dollar micros and turns it into analytics events. Each
 * USD value is logged as a raw value event and then added to two running totals, which are saved
 * through AdMobPreference after each change and reloaded when the singleton is built. The first
 * total grows only within one day of first open. It fires each dollar-threshold event at most
 * once, remembered by saved flags. The second total fires a value event whenever it reaches 0.05
 * dollars and then restarts from zero.
 */
package com.lanbelor.ads.admob.value;

import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.AmberAdSdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 *
 * AdMob ad value upload
 *
 */

public class AdMobAdValueUploadManager {

    /**
     * Divisor that turns micros into dollars, e.g. 25,000 / 1,000,000 = 0.025.
     */
    private final double MILLION_UNIT = 1000000d;

    /**
     * Built when the class initializes, so the saved totals are read then, and the global context
     * must already be set.
     */
    private static final AdMobAdValueUploadManager sInstance = new AdMobAdValueUploadManager();

    /**
     * First-day total in micros, written to preferences after each addition.
     */
    private long mAC25AdValueMicros;
    /**
     * Amount still building toward the next 0.05 dollar report.
     */
    private long mAC30AdValueMicros;

    /**
     * Thresholds in micros, where 1 dollar is 1,000,000.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdValueDefine {

        /**
         * 0.01 dollar
         */
        long VALUE_0_01 = 10_000;
        /**
         * 0.02 dollar
         */
        long VALUE_0_02 = 20_000;
        /**
         * 0.05 dollar
         */
        long VALUE_0_05 = 50_000;
        /**
         * 0.1 dollar
         */
        long VALUE_0_1 = 100_000;
        /**
         * 0.15 dollar
         */
        long VALUE_0_15 = 150_000;
        /**
         * 0.2 dollar
         */
        long VALUE_0_2 = 200_000;
    }

    /**
     * One-time event names, also used as the preference keys of their sent flags.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AC25Define {
        String TYPE_0_01 = "user_ad_value_ac25_01";
        String TYPE_0_02 = "user_ad_value_ac25_02";
        String TYPE_0_05 = "user_ad_value_ac25_05";
        String TYPE_0_1 = "user_ad_value_ac25_1";
        String TYPE_0_15 = "user_ad_value_ac25_15";
        String TYPE_0_2 = "user_ad_value_ac25_2";
    }

    private AdMobAdValueUploadManager() {
        mAC25AdValueMicros = AdMobPreference.get().getAC25AdValueMicros();
        mAC30AdValueMicros = AdMobPreference.get().getAC30AdValueMicros();
    }

    public static AdMobAdValueUploadManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that concurrent callers cannot interleave the read-add-save of either total.
     */
    public synchronized void sendUserACAdValue(AdValue adValue) {
        if (adValue == null) {
            return;
        }
        // Non-USD values are dropped before either total sees them.
        if (!"USD".equalsIgnoreCase(adValue.getCurrencyCode())) {
            return;
        }
        AdMobAnalyticsEvent.onValueEvent("user_ad_value_new", adValue.getValueMicros() / MILLION_UNIT, adValue.getCurrencyCode());
        sendAC25AdValue(adValue);
        sendAC30AdValue(adValue);
    }

    private void sendAC25AdValue(AdValue adValue) {
        long firstOpenTime = AmberAdSdk.getInstance().getFirstOpenTime();
        // Once more than 24 hours have passed since first open, values are no longer added and no
        // threshold can fire.
        if (System.currentTimeMillis() - firstOpenTime > TimeUnit.DAYS.toMillis(1)) {
            return;
        }
        mAC25AdValueMicros += adValue.getValueMicros();
        AdMobPreference.get().updateAC25AdValueMicros(mAC25AdValueMicros);
        // The checks are separate ifs in ascending order, so one large value can fire several
        // events in one call. For example, a total reaching 60,000 fires 0.01, 0.02 and 0.05.
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_01 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_01)) {
            // The flag is saved before the event is logged, so the event is never sent twice, even
            // across restarts.
            AdMobPreference.get().updateAc25Type(AC25Define.TYPE_0_01);
            AdMobAnalyticsEvent.onEvent(AC25Define.TYPE_0_01);
        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_02 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_02)) {
            AdMobPreference.get().updateAc25Type(AC25Define.TYPE_0_02);
            AdMobAnalyticsEvent.onEvent(AC25Define.TYPE_0_02);
        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_05 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_05)) {
            AdMobPreference.get().updateAc25Type(AC25Define.TYPE_0_05);
            AdMobAnalyticsEvent.onEvent(AC25Define.TYPE_0_05);
        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_1 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_1)) {
            AdMobPreference.get().updateAc25Type(AC25Define.TYPE_0_1);
            AdMobAnalyticsEvent.onEvent(AC25Define.TYPE_0_1);
        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_15 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_15)) {
            AdMobPreference.get().updateAc25Type(AC25Define.TYPE_0_15);
            AdMobAnalyticsEvent.onEvent(AC25Define.TYPE_0_15);
        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_2 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_2)) {
            AdMobPreference.get().updateAc25Type(AC25Define.TYPE_0_2);
            AdMobAnalyticsEvent.onEvent(AC25Define.TYPE_0_2);
        }
    }

    private void sendAC30AdValue(AdValue adValue) {
        mAC30AdValueMicros += adValue.getValueMicros();
        // 30,000 + 30,000 = 60,000 ≥ 50,000, so 0.06 is reported and the total restarts at 0 with
        // no remainder kept.
        if (mAC30AdValueMicros >= AdValueDefine.VALUE_0_05) {
            AdMobAnalyticsEvent.onValueEvent("user_ad_value_ac30_05_new", mAC30AdValueMicros / MILLION_UNIT, adValue.getCurrencyCode());
            mAC30AdValueMicros = 0;
        }
        // Saved after the possible reset, so a restart resumes from the carried amount.
        AdMobPreference.get().updateAC30AdValueMicros(mAC30AdValueMicros);
    }
}
