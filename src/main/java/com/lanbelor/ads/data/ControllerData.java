/*
 * Load settings for one placement plus its list of ad sources, filled by Gson. The timeout and
 * concurrency values arrive as strings and are parsed when read, each falling back to 1, and the
 * parsed load method is cached. clone tries a deep copy through Java serialization, so the copy
 * owns separate AdData objects. It falls back to a field-level copy only when that fails.
 */
package com.lanbelor.ads.data;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ControllerData implements Cloneable, Serializable {

    @SerializedName("conf_id")
    private String configId;

    @SerializedName("app_placement_id")
    private String unitId;

    @SerializedName("timeout")
    private String loadMaxTime;

    @SerializedName("ad")
    private List<AdData> adList;

    @SerializedName("concurrent")
    private String originLoadMethod;
    /**
     * Integer.MIN_VALUE marks a value not yet parsed. The field is not transient, so a cached
     * value is carried into a deep clone.
     */
    private int transformedLoadMethod = Integer.MIN_VALUE;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public List<AdData> getAdList() {
        return adList;
    }

    public void setAdList(List<AdData> adList) {
        this.adList = adList;
    }

    public String getOriginLoadMethod() {
        // A missing value comes back as the text "null", not as null.
        return String.valueOf(originLoadMethod);
    }

    /**
     * Parses once and caches: "0" gives 0, while null or "x" gives 1. It is synchronized with
     * setLoadMethod so the check, parse and store run as one step.
     */
    public synchronized int getLoadMethod() {
        if (transformedLoadMethod == Integer.MIN_VALUE) {
            try {
                transformedLoadMethod = Integer.valueOf(originLoadMethod);
            } catch (Exception e) {
                transformedLoadMethod = 1;
            }
        }
        return transformedLoadMethod;
    }

    public synchronized void setLoadMethod(int loadMethod) {
        this.transformedLoadMethod = loadMethod;
    }

    public long getLoadMaxTime() {
        try {
            // "3000" gives 3000; null or non-numeric text prints the stack trace and gives 1.
            return Long.valueOf(loadMaxTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1L;
    }

    public void setLoadMaxTime(String loadMaxTime) {
        this.loadMaxTime = loadMaxTime;
    }

    @Override
    public ControllerData clone() {
        ControllerData controllerData = deepClone(this);
        if (controllerData == null) {
            try {
                // Shallow fallback: the copy shares adList and its AdData objects with this
                // instance.
                controllerData = (ControllerData) super.clone();
            } catch (CloneNotSupportedException e) {
                // 不可能发生
                controllerData = new ControllerData();
                controllerData.setConfigId(configId);
                controllerData.setUnitId(unitId);
                controllerData.originLoadMethod = originLoadMethod;
                // getLoadMethod resolves the number first if needed, so the copy gets the parsed
                // or fallback value.
                controllerData.setLoadMethod(getLoadMethod());
                controllerData.setLoadMaxTime(loadMaxTime);
                controllerData.setAdList(adList);
            }
        }
        return controllerData;
    }

    @Override
    public String toString() {
        // Calling getLoadMethod here parses and caches the value as a side effect.
        return "ControllerData{" +
                "configId='" + configId + "'" +
                "unitId='" + unitId + '\'' +
                ", adList=" + adList +
                ", originLoadMethod=" + getOriginLoadMethod() +
                ", transformedLoadMethod=" + getLoadMethod() +
                ", loadMaxTime=" + loadMaxTime +
                '}';
    }

    /**
     * Round-trips the object through an in-memory byte array, so every reachable field must be
     * Serializable; any exception yields null.
     */
    private static <T> T deepClone(T obj) {
        if (obj == null) {
            return null;
        }
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
            objectOutputStream.writeObject(obj);
            try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                 ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream)) {
                return (T) objectInputStream.readObject();
            }
        } catch (Exception e) {
            // null makes clone() fall back to a shallow copy
        }
        return null;
    }
}
