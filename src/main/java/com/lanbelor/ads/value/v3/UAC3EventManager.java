/*
 * Keeps an in-memory list of per-impression ad values, mirrored into the ad database. All list
 * loading, value refreshes and additions run as messages on one HandlerThread, which handles them
 * in the order they were sent. start() queues a load from the database followed by a refresh.
 * tryAddAdImpressionInfo filters ads by type and queues an add, which inserts the row, appends it,
 * and then runs each value-based event check. An add handled before the load appends to the
 * initial empty list, which the load then replaces with the database contents.
 */
package com.lanbelor.ads.value.v3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.config.db.dao.AdImpressionInfoDao;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.protocol.IBiddingExt;
import com.lanbelor.ads.value.common.CommonEvent;
import com.lanbelor.ads.value.v3_2.UAC3Event;
import com.lanbelor.ads.value.v3_3.UAC3EventV3;
import com.lanbelor.ads.value.v3_aeo.UAC3AEOEvent;
import com.lanbelor.ads.value.v3_vo.UAC3VOEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UAC3EventManager {
    
    /**
     * Message codes handled by the worker handler.
     */
    private static final int CMD_INIT = 0x1;
    private static final int CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO = 0x2;
    private static final int CMD_ADD_AD_IMPRESSION_INFO = 0x3;
    
    // 增加的所有累积打点路线
    public static final String EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_ENOUGH =
            "ecpm_user_ad_total_value_enough";
    /**
     * Like the name above, this string serves as the remote config key, the event name sent to
     * Firebase, and the persisted sent flag.
     */
    public static final String EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_HIGH =
            "ecpm_user_ad_total_value_high";
    
    /**
     * Worker bound to the dedicated HandlerThread; the database calls and the event checks run on
     * this thread.
     */
    private final Handler mWorkHandler;
    
    /**
     * Guards start() so the load and refresh are queued only once per process.
     */
    private volatile boolean isRunning;
    /**
     * Shared with CommonEvent and the total-value check. It is replaced wholesale on load and
     * appended to on each add.
     */
    private List<AdImpressionInfo> mDataList = new ArrayList<>();
    private final Context mContext;
    private final AdImpressionInfoDao mDao;
    
    private static final UAC3EventManager sInstance = new UAC3EventManager();
    
    private UAC3EventManager() {
        mContext = GlobalConfig.getInstance().getGlobalContext();
        mDao = AdsDatabase.getInstance(mContext).getAdImpressionInfoDao();
        
        HandlerThread handlerThread = new HandlerThread("UAC3EventManager");
        handlerThread.start();
        mWorkHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 初始化时读取数据
                    case CMD_INIT: {
                        // A null result keeps the current list.
                        List<AdImpressionInfo> dataList = mDao.getAdImpressionInfoList();
                        if (dataList != null) {
                            mDataList = dataList;
                        }
                    }
                    break;
                    
                    // 数据本地数据库中预缓存的DataList
                    case CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO: {
                        // 获取最近的广告收益数据
                        List<AdData> adDataList = UAC3Util.getAdDataList();
                        // 更新未上报错误的ECPM
                        Set<AdImpressionInfo> collectInfoList = new HashSet<>();
                        // Fills every entry whose value is not positive from the latest ad data
                        // with a matching placement id. The eCPM is divided by 1000 to give a
                        // per-impression value, so 2.5 becomes 0.0025. When several records match,
                        // the last positive one wins. The set keeps each entry from being written
                        // twice.
                        for (AdImpressionInfo info : mDataList) {
                            // 更新广告价值
                            if (info.getValue() <= 0) {
                                for (AdData adData : adDataList) {
                                    if (adData.getEcpm() > 0 && TextUtils
                                            .equals(info.getUnitId(),
                                                    adData.getPlacementId())) {
                                        info.setValue(adData.getEcpm() / 1000.0);
                                        collectInfoList.add(info);
                                    }
                                }
                            }
                        }
                        // Touches the database only when at least one entry changed.
                        if (collectInfoList.size() > 0) {
                            int successfulOperationCount = mDao
                                    .update(collectInfoList);
                            if (successfulOperationCount > 0) {
                                UAC3Util.log(String.format("广告价值更新成功%d条",
                                        successfulOperationCount));
                            }
                        }
                    }
                    break;
                    
                    // 添加广告收益数据
                    case CMD_ADD_AD_IMPRESSION_INFO: {
                        // updateEcpm runs before the eCPM is read, so that value is what gets
                        // stored.
                        AbstractAd ad = (AbstractAd) msg.obj;
                        UAC3Util.updateEcpm(ad);
                        
                        double ecpm = ad.getEcpm();
                        AdImpressionInfo adImpressionInfo = new AdImpressionInfo();
                        adImpressionInfo.setUnitId(ad.getSdkPlacementId());
                        // A non-positive eCPM is stored as 0, which makes the entry eligible for
                        // the next refresh.
                        adImpressionInfo.setValue(ecpm > 0 ? ecpm / 1000.0 : 0);
                        adImpressionInfo.setTimestamp(System.currentTimeMillis());
                        mDao.insert(adImpressionInfo);
                        // Appended after the insert so the checks below see the new entry. The
                        // value checks run only when the eCPM is positive, while the
                        // impression-count event after them runs for every added ad.
                        mDataList.add(adImpressionInfo);
                        
                        // 事件计算
                        if (ecpm > 0) {
                            // 公共累积打点计算
                            CommonEvent.getInstance().trySendUserAdValueEvent();
                            
                            // AEO
                            UAC3AEOEvent.getInstance().trySendUserAdValueEvent();
                            
                            // VO
                            UAC3VOEvent.getInstance().trySendUserAdValueEvent();
                            
                            // V3
                            UAC3EventV3.getInstance().trySendUserAdValueEvent();
                            
                            // 累计价值打点
                            trySendUserTotalAdValueEvent(
                                    EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_ENOUGH);
                            trySendUserTotalAdValueEvent(
                                    EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_HIGH);
                            
                            // V3.2 使用UAC3Event
                            UAC3Event.getInstance().trySendUserAdValueEvent();
                        }
                        
                        // V3.2 用户TOI 使用UAC3Event
                        UAC3Event.getInstance().trySendUserTotalAdImpEvent(ad);
                    }
                    break;
                }
            }
        };
    }
    
    public static UAC3EventManager getInstance() {
        return sInstance;
    }
    
    /**
     * The load is queued before the refresh, so the refresh works on the list read from the
     * database.
     */
    public synchronized void start() {
        if (!isRunning) {
            isRunning = true;
            mWorkHandler.sendEmptyMessage(CMD_INIT);
            tryUpdateAllAdImpressionInfo();
        }
    }
    
    /**
     * Dropping any pending refresh collapses repeated requests into a single queued one.
     */
    public synchronized void tryUpdateAllAdImpressionInfo() {
        // 删除可能存在的等待队列
        mWorkHandler.removeMessages(CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO);
        // 添加新的请求
        mWorkHandler.sendEmptyMessage(CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO);
    }
    
    /**
     * A positive virtual eCPM from a bidding controller replaces the ad's own value before
     * filtering. Only ads with type id 1, 2 or 3 are queued; all others are ignored. The ad object
     * itself is passed, so its eCPM is read later on the worker thread.
     */
    public synchronized void tryAddAdImpressionInfo(final AbstractAd ad) {
        // 竞价控制器提供虚拟ECPM时，使用该ECPM
        if (ad.getOwnerController() instanceof IBiddingExt) {
            double ecpm = ((IBiddingExt) ad.getOwnerController()).getVirtualEcpm();
            if (ecpm > 0) {
                ad.setEcpm(ecpm);
            }
        }
        
        Integer[] ADS_TYPE =
                new Integer[]{1, 2, 3};
        List<Integer> adTypeList = Arrays.asList(ADS_TYPE);
        if (!adTypeList.contains(ad.getAdTypeId())) {
            return;
        }
        UAC3Util.log("**********************************************************************************************************");
        Message message = mWorkHandler.obtainMessage();
        message.what = CMD_ADD_AD_IMPRESSION_INFO;
        message.obj = ad;
        mWorkHandler.sendMessage(message);
    }
    
    /**
     * One-shot per event name. The config must be a JSON object whose value_threshold and
     * accumulated_days are both positive, and the cutoff is first-open time plus days times
     * 86,400,000 ms. Summing stops at the first entry past the cutoff, so it relies on the list
     * being in time order. A config that fails JSON parsing returns silently.
     */
    private synchronized void trySendUserTotalAdValueEvent(String eventName) {
        String key = eventName;
        if (UAC3Preference.get().hasEventSent(key)) {
            return;
        }
        // 检测阈值、上报限制时间
        String configKey = eventName;
        String value = RemoteConfig.getString(configKey);
        UAC3Util.log(String.format("远程配置 %s:%s", configKey, value));
        try {
            JSONObject jsonObject = new JSONObject(value);
            double valueThreshold = jsonObject.getDouble("value_threshold");
            if (valueThreshold <= 0) {
                return;
            }
            double accumulatedDays = jsonObject.getDouble("accumulated_days");
            if (accumulatedDays <= 0) {
                return;
            }
            long validTimestamp = (long) (AmberAdSdk.getInstance().getFirstOpenTime() + accumulatedDays * 24 * 60 * 60 * 1000);
            // 库是否存在达到阈值的广告收益
            List<AdImpressionInfo> copy =  new ArrayList<>(mDataList);
            double totalEcpm = 0;
            for (AdImpressionInfo info : copy) {
                if (info.getTimestamp() <= validTimestamp) {
                    totalEcpm += info.getValue();
                } else {
                    break;
                }
            }
            UAC3Util.log(String.format("%s 累计值为%f", eventName, totalEcpm));
            if (totalEcpm >= valueThreshold) {
                // 发送打点，下次不在发送
                UAC3Util.sendEvent2Firebase(eventName);
                UAC3Preference.get().setEventHasSent(eventName);
            }
        } catch (JSONException e) {
            return;
        }
    }
    
    /**
     * A rate of 1.0 keeps the converted value positive.
     */
    public Bundle buildValueBundle(String eventName, double value) {
        return buildValueBundle(eventName, value, 1.0);
    }
    
    /**
     * Converts the value to USD through currencyChange and stores the returned currency. Only the
     * sign of multiShotsRate is applied here: a negative rate negates the value.
     */
    public Bundle buildValueBundle(String eventName, double value, double multiShotsRate) {
        Bundle bundle = new Bundle();
        UAC3Util.TwoTuple valueData =
                UAC3Util.currencyChange(eventName, value,
                        "USD");
        double convertedValue = (Double) valueData.first;
        bundle.putDouble("value",
                multiShotsRate >= 0 ? convertedValue : -convertedValue);
        bundle.putString("currency", (String) valueData.second);
        return bundle;
    }
    
    /**
     * Returns the live list object, not a copy.
     */
    public synchronized List<AdImpressionInfo> getDataList() {
        return mDataList;
    }
}
