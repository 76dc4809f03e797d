package com.lanbelor.ads.config.db.bean;

/**
 * One shown ad: its unit id, its value in USD (eCPM / 1000) and when it showed. Table
 * AdImpressionInfo (see AdsDatabase_Impl).
 */
public class AdImpressionInfo {
    private long id;
    private String unitId;
    private double value;
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
