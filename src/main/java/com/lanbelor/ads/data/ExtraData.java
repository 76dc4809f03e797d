/*
 * Holds the raw ecpm string from the "ecpm" key. AdData.getEcpm parses it, and Serializable lets
 * it pass through the deep clone in ControllerData.
 */
package com.lanbelor.ads.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraData implements Serializable {

    @SerializedName("ecpm")
    private String ecpm;

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public String toString() {
        return "ExtraData{" +
                "ecpm='" + ecpm + '\'' +
                '}';
    }
}
