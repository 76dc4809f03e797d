/*
 * One ad source entry of a controller, filled by Gson from the platform, placement, style, flow
 * data, test config and extra-data keys. It is Serializable so the deep clone in ControllerData
 * can copy it, together with its FlowAdData and ExtraData. Numeric values that arrive as strings
 * are parsed on each read and fall back to -1.
 */
package com.lanbelor.ads.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdData implements Serializable {

    @SerializedName("platform_id")
    private int platform = -1;

    @SerializedName("placement_id")
    private String placementId;

    @SerializedName("placement_app_id")
    private String appId;

    @SerializedName("ad_style")
    private String adStyle;

    @SerializedName("data")
    private FlowAdData flowAdData;

    @SerializedName("test_force_config")
    private TestForceConfig mTestForceConfig;

    @SerializedName("extra_data")
    private ExtraData mExtraData;

    public AdData(int platform, String placementId, String appId) {
        this.platform = platform;
        this.placementId = placementId;
        this.appId = appId;
    }

    public FlowAdData getFlowData(){
        return flowAdData;
    }

    /**
     * Parses ad_style on each call. "2" gives 2, while null or "abc" prints the stack trace and
     * gives -1, so -1 marks both a missing and an invalid style.
     */
    public int getAdStyle() {
        try {
            return Integer.valueOf(adStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtraData(ExtraData extraData) {
        this.mExtraData = extraData;
    }

    /**
     * Reads ecpm from extra_data as a double: "1.25" gives 1.25. A missing extra_data, a null ecpm
     * or unparsable text all give -1 without logging.
     */
    public double getEcpm() {
        if (mExtraData != null) {
            try {
                return Double.valueOf(mExtraData.getEcpm());
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    public TestForceConfig getTestForceConfig() {
        return mTestForceConfig;
    }

    public void setTestForceConfig(TestForceConfig testForceConfig) {
        this.mTestForceConfig = testForceConfig;
    }

    @Override
    public String toString() {
        return "AdData{" +
                "platform=" + platform +
                ", placementId='" + placementId + '\'' +
                ", appId='" + appId + '\'' +
                ", adStyle='" + adStyle + '\'' +
                ", mExtraData=" + mExtraData +
                '}';
    }
}
