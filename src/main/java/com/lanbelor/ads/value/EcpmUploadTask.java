package com.lanbelor.ads.value;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.renrafen.lib.config.GlobalConfig;

import java.util.List;

/**
 * Once a minute, hands the impressions recorded since the last run (AdImpressionInfo rows, value
 * in USD) to EcpmEventSend, which adds them up for the AC25/AC30 value events.
 */
public class EcpmUploadTask {
    private static final long INTERVAL_MILLIS = 60 * 1000;
    private static final String KEY_LAST_ID = "ecpm_upload_last_id";
    private static final EcpmUploadTask sInstance = new EcpmUploadTask();
    private Handler mHandler;

    public static EcpmUploadTask getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        if (mHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("EcpmUploadTask");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                upload();
                mHandler.postDelayed(this, INTERVAL_MILLIS);
            }
        });
    }

    private void upload() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences sp = context.getSharedPreferences("_lib_ad_sp_ecpm_value", Context.MODE_PRIVATE);
        long lastId = sp.getLong(KEY_LAST_ID, 0);
        List<AdImpressionInfo> list = AdsDatabase.getInstance(context).getAdImpressionInfoDao().getAdImpressionInfoList();
        for (AdImpressionInfo info : list) {
            if (info.getId() > lastId) {
                lastId = info.getId();
                EcpmEventSend.getInstance().sendUserACAdValue(new EcpmEventBean(info.getValue(), info.getTimestamp()));
            }
        }
        sp.edit().putLong(KEY_LAST_ID, lastId).apply();
    }

    public static class EcpmEventBean {
        private final double ecpm;
        private final long ad_event_time;

        public EcpmEventBean(double ecpm, long adEventTime) {
            this.ecpm = ecpm;
            this.ad_event_time = adEventTime;
        }

        public double getEcpm() {
            return ecpm;
        }

        public long getAd_event_time() {
            return ad_event_time;
        }
    }
}
