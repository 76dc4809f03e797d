/*
 * Models the limit-policy response that Gson fills from JSON: a status string, an overwrite flag
 * and a "data" object holding separate impression and click limit blocks. The two private
 * JSON-shaped blocks differ only in their time key. Each converts into the shared LimitStrategy,
 * where that time key becomes operatorLimitTime. Callers check isSuccess and then fetch a
 * strategy, which is null when its block is absent. LimitStrategy keeps its numbers as raw strings
 * and its getters parse without catching, so needCheck must return true before
 * getOperatorLimitTime, getLimitCount or getLimitDuration are called.
 */
package com.lanbelor.ads.config.limit;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanbelor.ads.constant.AdCommonConstant;

import java.util.ArrayList;

class AdLimitRequestData {

    @SerializedName("status")
    private String status;

    @SerializedName("errno")
    private String errno;

    @SerializedName("policy_overwrite")
    private String policyOverwrite;

    @SerializedName("data")
    private StrategyBeans strategyBeans;

    public boolean isSuccess() {
        // The emptiness check comes first because toUpperCase on null would throw. The match
        // ignores case, so "ok" and "Ok" both count as success, while null, "" or "FAIL" do not.
        return !TextUtils.isEmpty(status) && AdCommonConstant.OK_MSG.equals(status.toUpperCase());
    }

    public boolean needOverwrite() {
        // Only an exact match with OK_CODE "1" counts. Calling equals on the constant makes a null
        // or missing policy_overwrite yield false instead of throwing, and values such as "true"
        // or " 1" also yield false.
        return AdCommonConstant.OK_CODE.equals(policyOverwrite);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public void setPolicyOverwrite(String policyOverwrite) {
        this.policyOverwrite = policyOverwrite;
    }

    public void setStrategyBeans(StrategyBeans strategyBeans) {
        this.strategyBeans = strategyBeans;
    }

    public LimitStrategy getImpressionLimitStrategy() {
        if (strategyBeans == null) {
            return null;
        }
        // Builds a new LimitStrategy on every call, so changes made through its setters do not
        // reach the parsed bean. Returns null when either "data" or "impression_limit" is missing.
        return strategyBeans.impressionLimitStrategy != null ? strategyBeans.impressionLimitStrategy.toLimitStrategy() : null;
    }

    public LimitStrategy getClickLimitStrategy() {
        if (strategyBeans == null) {
            return null;
        }
        // Same as the impression path but reads "click_limit", so the two strategies are
        // independent and either may be null on its own.
        return strategyBeans.clickLimitStrategy != null ? strategyBeans.clickLimitStrategy.toLimitStrategy() : null;
    }

    /**
     * Source-neutral form of one limit block: all numeric values stay as the received strings
     * until a getter parses them.
     */
    public static class LimitStrategy {

        /**
         * Must equal OK_CODE "1" for needCheck to accept the strategy.
         */
        private String limitStatus;

        private String operatorLimitTime;

        private String limitCount;

        private String limitDuration;

        private ArrayList<String> limitPlatforms;

        public LimitStrategy(String limitStatus, String operatorLimitTime, String limitCount,
                             String limitDuration, ArrayList<String> limitPlatforms) {
            this.limitStatus = limitStatus;
            this.operatorLimitTime = operatorLimitTime;
            this.limitCount = limitCount;
            this.limitDuration = limitDuration;
            this.limitPlatforms = limitPlatforms;
        }

        /**
         * Gate for the parsing getters: true only when limitStatus is "1" and all three numbers
         * parse, the count as an int and the two times as longs. Example: status "1" with count
         * "abc" prints the stack trace and returns false. A null field fails the same way, since
         * parseLong and parseInt throw NumberFormatException on null.
         */
        public boolean needCheck() {
            if (AdCommonConstant.OK_CODE.equals(limitStatus)) {
                try {
                    Long.parseLong(operatorLimitTime);
                    Integer.parseInt(limitCount);
                    Long.parseLong(limitDuration);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        public long getOperatorLimitTime() {
            // Parses on every call and throws NumberFormatException on bad text, which needCheck
            // rules out beforehand.
            return Long.parseLong(operatorLimitTime);
        }

        public void setOperatorLimitTime(String operatorLimitTime) {
            this.operatorLimitTime = operatorLimitTime;
        }

        public int getLimitCount() {
            // Capped at MAX_LIMIT_COUNT: "80" gives 50 and "10" gives 10. Values below the cap,
            // including negatives such as "-5", pass through unchanged.
            int count = Integer.parseInt(limitCount);
            return Math.min(count, AdCommonConstant.MAX_LIMIT_COUNT);
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public long getLimitDuration() {
            return Long.parseLong(limitDuration);
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        /**
         * Returns the stored list itself, shared with the bean it came from, so edits by the
         * caller show up here. It is null when limit_platform was absent.
         */
        public ArrayList<String> getLimitPlatforms() {
            return limitPlatforms;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        @Override
        public String toString() {
            return "LimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", operatorLimitTime='" + operatorLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

    /**
     * Maps the "data" object; either block stays null when its key is absent.
     */
    private static class StrategyBeans {

        @SerializedName("impression_limit")
        private ImpressionLimitStrategy impressionLimitStrategy;

        @SerializedName("click_limit")
        private ClickLimitStrategy clickLimitStrategy;

        public void setImpressionLimitStrategy(ImpressionLimitStrategy impressionLimitStrategy) {
            this.impressionLimitStrategy = impressionLimitStrategy;
        }

        public void setClickLimitStrategy(ClickLimitStrategy clickLimitStrategy) {
            this.clickLimitStrategy = clickLimitStrategy;
        }

        @Override
        public String toString() {
            return "StrategyBeans{" +
                    "impressionLimitStrategy=" + impressionLimitStrategy +
                    ", clickLimitStrategy=" + clickLimitStrategy +
                    '}';
        }
    }

    /**
     * JSON shape of the impression block: its "impression_limit_time" becomes operatorLimitTime
     * and "limit_time" becomes limitDuration.
     */
    private static class ImpressionLimitStrategy {

        @SerializedName("limit_status")
        private String limitStatus;

        @SerializedName("impression_limit_time")
        private String impressionLimitTime;

        @SerializedName("limit_count")
        private String limitCount;

        @SerializedName("limit_time")
        private String limitDuration;

        @SerializedName("limit_platform")
        private ArrayList<String> limitPlatforms;

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        public void setImpressionLimitTime(String impressionLimitTime) {
            this.impressionLimitTime = impressionLimitTime;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public LimitStrategy toLimitStrategy() {
            // Hands over the list reference and the raw strings without checking them; validation
            // happens later in needCheck.
            return new LimitStrategy(limitStatus, impressionLimitTime, limitCount, limitDuration, limitPlatforms);
        }

        @Override
        public String toString() {
            return "ImpressionLimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", impressionLimitTime='" + impressionLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

    /**
     * Same shape as the impression block, except that the time key is "click_limit_time".
     */
    private static class ClickLimitStrategy {

        @SerializedName("limit_status")
        private String limitStatus;

        @SerializedName("click_limit_time")
        private String clickLimitTime;

        @SerializedName("limit_count")
        private String limitCount;

        @SerializedName("limit_time")
        private String limitDuration;

        @SerializedName("limit_platform")
        private ArrayList<String> limitPlatforms;

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        public void setClickLimitTime(String clickLimitTime) {
            this.clickLimitTime = clickLimitTime;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public LimitStrategy toLimitStrategy() {
            return new LimitStrategy(limitStatus, clickLimitTime, limitCount, limitDuration, limitPlatforms);
        }

        @Override
        public String toString() {
            return "ClickLimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", clickLimitTime='" + clickLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AdLimitRequestData{" +
                "status='" + status + '\'' +
                ", errno='" + errno + '\'' +
                ", policyOverwrite='" + policyOverwrite + '\'' +
                ", strategyBeans=" + strategyBeans +
                '}';
    }
}
