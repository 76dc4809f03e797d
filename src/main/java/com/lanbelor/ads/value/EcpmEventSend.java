/*
 * Turns per-impression ecpm values into analytics events based on two running totals that survive
 * restarts through EcpmPreference. The AC25 total only grows from events at most one day after
 * first open. It fires each threshold event once, with sent flags stored per event name. The AC30
 * total fires a value event whenever it reaches 0.05, then restarts from zero. Both totals are
 * loaded once in the constructor and written back after each update.
 */
package com.lanbelor.ads.value;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.TiChiAnalyticsEvent;

import java.util.concurrent.TimeUnit;

public class EcpmEventSend {

    /**
     * Built when the class loads, so the stored totals are read then, and EcpmPreference needs the
     * global context to be available by that time.
     */
    private static final EcpmEventSend sInstance = new EcpmEventSend();
    /**
     * In-memory copy of the stored AC25 total; the preference file is written on every change but
     * only read at construction.
     */
    private double mAC25AdValueMicros;
    private double mAC30AdValueMicros;

    private EcpmEventSend() {
        mAC25AdValueMicros = EcpmPreference.get().getAC25AdValueMicros();
        mAC30AdValueMicros = EcpmPreference.get().getAC30AdValueMicros();
    }

    public static EcpmEventSend getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so the read-add-store of both totals is not interleaved between threads; for
     * each event AC25 is handled before AC30.
     */
    public synchronized void sendUserACAdValue(EcpmUploadTask.EcpmEventBean eventBean) {
        sendAC25AdValue(eventBean);

        sendAC30AdValue(eventBean);
    }

    private void sendAC25AdValue(EcpmUploadTask.EcpmEventBean eventBean) {
        if (isInvalidAC25(eventBean)) {
            return;
        }
        // The new total is persisted before any threshold event is sent.
        mAC25AdValueMicros += eventBean.getEcpm();
        // 保存
        EcpmPreference.get().updateAC25AdValueMicros(mAC25AdValueMicros);

        // Checks run in ascending order and are not exclusive, so one large value can pass several
        // thresholds at once. Example: a total of 0.04 plus an ecpm of 0.02 gives 0.06, which
        // fires the 0.02, 0.03 and 0.05 events if none was sent before. The stored flag keeps each
        // event from firing again.
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_02 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_02)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_02);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_02);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_03 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_03)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_03);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_03);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_05 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_05)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_05);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_05);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_08 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_08)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_08);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_08);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_1 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_1)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_1);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_1);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_15 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_15)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_15);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_15);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_2 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_2)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_2);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_2);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_25 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_25)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_25);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_25);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_3 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_3)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_3);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_3);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_35 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_35)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_35);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_35);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_4 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_4)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_4);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_4);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_45 && !EcpmPreference.get().hasSendAc25Type(AC25Define.TYPE_0_45)) {
            EcpmPreference.get().updateAc25Type(AC25Define.TYPE_0_45);
            TiChiAnalyticsEvent.onAc25Event(AC25Define.TYPE_0_45);
        }
    }

    private void sendAC30AdValue(EcpmUploadTask.EcpmEventBean eventBean) {
        mAC30AdValueMicros += eventBean.getEcpm();
        // Example: ecpm values of 0.03 and then 0.03 give 0.06 on the second call, which sends
        // 0.06 USD and resets the total to 0; a single 0.03 is only stored.
        if (mAC30AdValueMicros >= AdValueDefine.VALUE_0_05) {
            TiChiAnalyticsEvent.onValueEvent("ecpm_user_ad_value_ac30_05_new",
                    mAC30AdValueMicros, "USD");
            mAC30AdValueMicros = 0;
        }
        // Stored after the possible reset, so an amount already sent is not carried over after a
        // restart.
        EcpmPreference.get().updateAC30AdValueMicros(mAC30AdValueMicros);
    }

    /**
     * True when the event happened more than 24 hours after first open; an event exactly 24 hours
     * later, or one earlier than first open, still counts.
     */
    public static boolean isInvalidAC25(EcpmUploadTask.EcpmEventBean eventBean) {
        return eventBean.getAd_event_time() - AmberAdSdk.getInstance().getFirstOpenTime() > TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Event names sent at each AC25 threshold; EcpmPreference also uses them as keys for the
     * sent-once flags.
     */
    public static final class AC25Define {
        public static final String TYPE_0_02 = "ecpm_user_ad_value_ac25_02";
        public static final String TYPE_0_03 = "ecpm_user_ad_value_ac25_03";
        public static final String TYPE_0_05 = "ecpm_user_ad_value_ac25_05";
        public static final String TYPE_0_08 = "ecpm_user_ad_value_ac25_08";
        public static final String TYPE_0_1 = "ecpm_user_ad_value_ac25_1";
        public static final String TYPE_0_15 = "ecpm_user_ad_value_ac25_15";
        public static final String TYPE_0_2 = "ecpm_user_ad_value_ac25_2";
        public static final String TYPE_0_25 = "ecpm_user_ad_value_ac25_25";
        public static final String TYPE_0_3 = "ecpm_user_ad_value_ac25_3";
        public static final String TYPE_0_35 = "ecpm_user_ad_value_ac25_35";
        public static final String TYPE_0_4 = "ecpm_user_ad_value_ac25_4";
        public static final String TYPE_0_45 = "ecpm_user_ad_value_ac25_45";
    }

    /**
     * Thresholds paired by name with the AC25Define events; VALUE_0_05 also triggers the AC30
     * event.
     */
    private static final class AdValueDefine {
        private static final double VALUE_0_02 = 0.02d;
        private static final double VALUE_0_03 = 0.03d;
        private static final double VALUE_0_05 = 0.05d;
        private static final double VALUE_0_08 = 0.08d;
        private static final double VALUE_0_1 = 0.1d;
        private static final double VALUE_0_15 = 0.15d;
        private static final double VALUE_0_2 = 0.2d;
        private static final double VALUE_0_25 = 0.25d;
        private static final double VALUE_0_3 = 0.3d;
        private static final double VALUE_0_35 = 0.35d;
        private static final double VALUE_0_4 = 0.4d;
        private static final double VALUE_0_45 = 0.45d;
    }

}
