/*
 * Reads a JSON array of reporting rules from the remote config key "user_value_piecewise" and
 * checks each valid rule against the ad impression values held by UAC3EventManager. For each rule
 * it sums the values whose timestamps fall in the rule's accumulation window. It reports the
 * scaled sum once that sum reaches the threshold and the rule's report window is open. Single-shot
 * rules are then flagged as sent in CommonPreference. Repeating rules instead store the index just
 * past the last counted entry, so the next run resumes from there. The manager's worker thread
 * calls this for every added impression with a positive eCPM.
 */
package com.lanbelor.ads.value.common;

import android.os.Bundle;

import com.lanbelor.ads.config.RemoteConfig;
import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.value.v3.UAC3EventManager;
import com.lanbelor.ads.value.v3.UAC3Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonEvent {
    private static final CommonEvent sInstance = new CommonEvent();
    
    private CommonEvent() {
    
    }
    
    public static CommonEvent getInstance() {
        return sInstance;
    }
    
    /**
     * Synchronized on the singleton. One try block wraps the whole loop, so an unparsable config,
     * or a rule missing a required field, stops processing of every rule after it; the exception
     * is only printed.
     */
    public synchronized void trySendUserAdValueEvent() {
        String configKey = "user_value_piecewise";
        String value = RemoteConfig.getString(configKey);
        UAC3Util.log(String.format("CommonEvent:远程配置 %s:%s", configKey, value));
        try {
            JSONArray jsonArray = new JSONArray(value);
            for (int i= 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CommonEventBean commentEventBean = new CommonEventBean(jsonObject);
                if(commentEventBean.isValid()){
                    trySendCommentEventBean(commentEventBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Example with value_threshold 1.0 and values 0.4, 0.5, 0.3 at indexes 0 to 2, all in the
     * window: the sum goes 0.4, then 0.9, then 1.2, the loop breaks, and the stored start becomes
     * 3. The reported value is 1.2 times value_rate.
     */
    private void trySendCommentEventBean(CommonEventBean bean) {
        // 单次打点的，检测是否已经发送过了
        if (bean.isSingleEvent() && CommonPreference.get().hasEventSent(bean.getKey())) {
            UAC3Util.log(String.format("CommonEvent:已经发送过 %s:%s", bean.getEventName(), bean.toString()));
            return;
        }
        
        // 多次打点的,下次计算的起点值
        int startCalculateValueIndex = CommonPreference.get()
                .getStartCalculateValueIndex(bean.getKey());
        
        // Running sum of per-impression values from the shared list; it is compared against
        // value_threshold.
        double ecpm = 0d;
    
        UAC3Util.log(String.format("CommonEvent:event_name:%s StartCalculateValueIndex:%s",
                bean.getEventName(), startCalculateValueIndex));
        // 如果是单次打点类型的，从第一个数据开始计算
        int count = bean.isSingleEvent() ? 0 : startCalculateValueIndex;
        // 判断广告值是否达到阈值
        for (int i = count; i < getDataList().size(); i++) {
            // 判断是否在累积的时间范围内
            if (bean.canCalculate(getDataList().get(i).getTimestamp())) {
                ecpm = ecpm + getDataList().get(i).getValue();
                UAC3Util.log(String.format("CommonEvent:canCalculate eventName:%s index:%s",
                        bean.getEventName(), startCalculateValueIndex));
                // The index moves only past entries that were counted, so trailing entries outside
                // the window are rescanned on the next call.
                startCalculateValueIndex = i + 1;
                if (ecpm >= bean.getValueThreshold()) {
                    break;
                }
            }
        }
    
        UAC3Util.log(String.format("CommonEvent:%s-累积价值 %s", bean.getEventName(), ecpm));
        // If the threshold is not reached, nothing is persisted, so the next call scans again from
        // the same stored start.
        if (ecpm >= bean.getValueThreshold()) {
            UAC3Util.log(String.format("CommonEvent:sum >= bean.value_threshold %s:%s:%s",
                    bean.getEventName(), ecpm, bean.getValueThreshold()));
            // A met threshold outside the report window also persists nothing, so the same entries
            // can trigger a report later once the window opens.
            if (bean.isReportTime()) {
                UAC3Util.log(String.format("CommonEvent:isReportTime %s:%s:%s",
                        bean.getEventName(), bean.getReportBegin(), bean.getReportEnd()));
                // 达到打点条件
                double value = ecpm * bean.getValueRate();
                // multi_shots_rate goes both into the bundle, where a negative rate flips the
                // value's sign, and straight to sendEvent2AEO.
                UAC3Util.sendEvent2AEO(bean.getEventName(),
                        value,
                        buildValueBundle(bean.getEventName(), value,
                                bean.getMultiShotsRate()),
                        bean.getMultiShotsRate());
                // 记录本次发送状态
                if(bean.isSingleEvent()){
                    // Only single-shot rules are flagged; repeating rules rely on the advanced
                    // start index instead.
                    CommonPreference.get().setEventHasSent(bean.getKey());
                } else {
                    // 将下次数据计算的起点值进行更新
                    CommonPreference.get().updateStartCalculateValueIndex(bean.getKey(),
                            startCalculateValueIndex);
                }
            }
        }
    }
    
    private Bundle buildValueBundle(String eventName, double value, double multiShotsRate) {
        return UAC3EventManager.getInstance().buildValueBundle(eventName, value, multiShotsRate);
    }
    
    /**
     * Returns the manager's live list rather than a copy, so entries added on the worker thread
     * show up here directly.
     */
    private List<AdImpressionInfo> getDataList() {
        return UAC3EventManager.getInstance().getDataList();
    }
}
