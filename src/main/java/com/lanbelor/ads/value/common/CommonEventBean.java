/*
 * Holds one reporting rule parsed from a JSON object. Its hour offsets are measured from
 * AmberAdSdk's first-open time. canCalculate decides whether an impression timestamp counts toward
 * the sum, and isReportTime decides whether the current clock allows reporting. getKey supplies
 * the name under which CommonPreference stores the rule's state.
 */
package com.lanbelor.ads.value.common;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.value.v3.UAC3Util;

import org.json.JSONObject;

public class CommonEventBean {
    /**
     * Milliseconds per hour (3,600,000), used to turn the hour offsets into epoch-millisecond
     * bounds.
     */
    private final long anHour = 60 * 60 * 1000;
    
    //event_name：上报的事件名
    private final String eventName;
    //value_begin和value_end表示的是累积价值的计算范围,单位是小时,如 [0, 24]表示安装0-24时长内的数据累积,[24,48]表示安装24-48时长内的数据累积,-1表示一直
    private final double valueBegin;
    // -1表示一直
    private final double valueEnd;
    //report_begin表示在安装report_begin小时后才能打点,上报时间戳大于等于install_timestamp+ report_begin*anHour则可以上报
    private final double reportBegin;
    // 单位是小时,当前时间戳不大于install_timestamp+report_end*anHour的话则可以上报
    // -1表示一直
    private final double reportEnd;
    // 累积值
    private final double valueThreshold;
    // 价值系数
    private final double valueRate;
    private final double multiShotsRate;
    private final boolean singleEvent;
    
    // 适用于需要用户发送多个事件的场景
    private String part;
    
    /**
     * Every field except "part" is required; getString and getDouble throw if a key is absent or
     * not convertible. single_event counts as true only when its string form equals "true",
     * ignoring case.
     */
    public CommonEventBean(JSONObject jsonObject) throws Exception {
        eventName = jsonObject.getString("event_name");
        valueBegin = jsonObject.getDouble("value_begin");
        valueEnd = jsonObject.getDouble("value_end");
        reportBegin = jsonObject.getDouble("report_begin");
        reportEnd = jsonObject.getDouble("report_end");
        valueThreshold = jsonObject.getDouble("value_threshold");
        valueRate = jsonObject.getDouble("value_rate");
        multiShotsRate = jsonObject.getDouble("multi_shots_rate");
        singleEvent = "true".equalsIgnoreCase(jsonObject.getString("single_event"));
        if (jsonObject.has("part")) {
            part = jsonObject.getString("part");
        }
    }
    
    public String getEventName() {
        return eventName;
    }
    
    public double getReportBegin() {
        return reportBegin;
    }
    
    public double getReportEnd() {
        return reportEnd;
    }
    
    public double getValueThreshold() {
        return valueThreshold;
    }
    
    public double getValueRate() {
        return valueRate;
    }
    
    public double getMultiShotsRate() {
        return multiShotsRate;
    }
    
    public boolean isSingleEvent() {
        return singleEvent;
    }
    
    /**
     * Appending "part" lets several rules share one event name but keep separate sent flags and
     * start indexes; for example "evt" with part "a" gives "evta".
     */
    public String getKey(){
        return part == null ? eventName : eventName + part;
    }
    
    /**
     * An end of -1 means open-ended. Any other end must be strictly greater than its begin, so
     * [24, 24] is rejected. Begins must not be negative.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(eventName)) {
            UAC3Util.log("CommonEvent:打点配置无效 event_name is empty");
            return false;
        }
        if (valueThreshold <= 0) {
            UAC3Util.log("CommonEvent:打点配置无效 value_threshold <= 0");
            return false;
        }
        if (valueEnd <= valueBegin && valueEnd != -1) {
            UAC3Util.log("CommonEvent:打点配置无效 value_end <= value_begin && value_end != -1");
            return false;
        }
        if (reportEnd <= reportBegin && reportEnd != -1) {
            UAC3Util.log("CommonEvent:打点配置无效 report_end <= report_begin && report_end != -1");
            return false;
        }
        if (valueBegin < 0 || reportBegin < 0) {
            UAC3Util.log("CommonEvent:打点配置无效 valueBegin < 0 || reportBegin < 0");
            return false;
        }
        return true;
    }
    
    /**
     * 判断当前时间戳是否可以进行广告价值的累积操作
     *
     * @param timestamp 广告收益记录时的时间戳
     * @return true 表示可以累积
     */
    public boolean canCalculate(long timestamp) {
        // Both bounds are inclusive, and the fractional-hour products are cast to whole
        // milliseconds. With value_begin 0, value_end 24 and first-open time T, timestamps from T
        // through T + 86,400,000 count.
        return (timestamp >= ((long)(valueBegin * anHour) + AmberAdSdk.getInstance()
                .getFirstOpenTime()))
                && (valueEnd == -1 || timestamp <= (long)(valueEnd * anHour) + AmberAdSdk
                .getInstance().getFirstOpenTime());
    }
    
    /**
     * 判断当前时间戳是否可以进行打点上报
     *
     * @return true 表示可以上报
     */
    public boolean isReportTime() {
        // Reads the current time and applies the same inclusive window arithmetic as canCalculate,
        // using report_begin and report_end.
        long reportBeginTime = (long) (reportBegin * anHour)
                + AmberAdSdk.getInstance().getFirstOpenTime();
        return System.currentTimeMillis() >= reportBeginTime && (reportEnd == -1 || System
                .currentTimeMillis() <= (long) (reportEnd * anHour) + AmberAdSdk.getInstance()
                .getFirstOpenTime());
    }
    
    @Override
    public String toString() {
        return "CommentEventBean{" +
                "event_name='" + eventName + '\'' +
                ", value_begin=" + valueBegin +
                ", value_end=" + valueEnd +
                ", report_begin=" + reportBegin +
                ", report_end=" + reportEnd +
                ", value_threshold=" + valueThreshold +
                ", value_rate=" + valueRate +
                ", multi_shots_rate=" + multiShotsRate +
                ", single_event=" + singleEvent +
                '}';
    }
}
