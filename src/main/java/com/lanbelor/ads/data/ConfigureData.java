/*
 * Top-level configuration payload filled by Gson: the app id, one ControllerData per configured
 * placement, the country reported for the request IP, and a free-form config object.
 */
package com.lanbelor.ads.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigureData {

    @SerializedName("app_id")
    private int appid;

    /**
     * Null when the "controller" key is absent.
     */
    @SerializedName("controller")
    private List<ControllerData> controller;

    /**
     * Kept as a raw Gson JsonObject tree so any keys inside can be read without a fixed class;
     * toString leaves it out.
     */
    @SerializedName("config")
    private JsonObject config;

    @SerializedName("ip_country")
    private String ipCountry;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public List<ControllerData> getController() {
        return controller;
    }

    public void setController(List<ControllerData> controller) {
        this.controller = controller;
    }

    public JsonObject getConfig() {
        return config;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public String getIpCountry() {
        return ipCountry;
    }

    public void setIpCountry(String ipCountry) {
        this.ipCountry = ipCountry;
    }

    @Override
    public String toString() {
        return "ConfigureData{" +
                "appid=" + appid +
                ", controller=" + controller +
                ", ipCountry='" + ipCountry + '\'' +
                '}';
    }
}
