package com.lanbelor.ads.data;

import com.google.gson.annotations.SerializedName;

/**
 * The ad backend's answer to a config request.
 */
public class AdRequestData {
    @SerializedName("configure")
    private ConfigureData configure;

    public ConfigureData getConfigure() {
        return configure;
    }
}
