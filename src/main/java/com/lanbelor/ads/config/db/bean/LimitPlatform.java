/*
 * Holds one stored ad limit: the platform it applies to, the millisecond time it started and how
 * long it lasts. AdLimitConfigManager treats a row as active while the current time is below start
 * plus duration.
 */
package com.lanbelor.ads.config.db.bean;

public class LimitPlatform {

    /**
     * Wildcard id. An active row with this id makes isLimit true for every non-empty platform id,
     * and checkLimit writes it when a strategy names no platforms.
     */
    public static final String PLATFORM_ALL_ID = "ID_ALL";

    private String platformId;
    /**
     * Milliseconds since the epoch, set from System.currentTimeMillis() when checkLimit builds the
     * row.
     */
    private long limitStartTimestamp;
    /**
     * Length of the limit in milliseconds; the row expires once start plus duration is at or below
     * the current time.
     */
    private long limitDuration;

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public long getLimitStartTimestamp() {
        return limitStartTimestamp;
    }

    public void setLimitStartTimestamp(long limitStartTimestamp) {
        this.limitStartTimestamp = limitStartTimestamp;
    }

    public long getLimitDuration() {
        return limitDuration;
    }

    public void setLimitDuration(long limitDuration) {
        this.limitDuration = limitDuration;
    }

    @Override
    public String toString() {
        return "LimitPlatform{" +
                "platformId='" + platformId + '\'' +
                ", limitStartTimestamp=" + limitStartTimestamp +
                ", limitDuration=" + limitDuration +
                '}';
    }
}
