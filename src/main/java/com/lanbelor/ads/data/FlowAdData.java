/*
 * Creative data for a flow ad, filled by Gson from JSON: copy texts, a step value, image URLs, a
 * jump link, a referrer campaign and a web ad URL. It implements Parcelable so it can travel
 * through Android Intents and Bundles, and Serializable so it survives the deep clone in
 * ControllerData. The static checks classify an instance by its links. A non-empty web URL makes
 * it a web ad; otherwise, a non-empty jump link alone makes it a source-set ad. isValid is true
 * exactly when one of these holds.
 */
package com.lanbelor.ads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FlowAdData implements Parcelable, Serializable {

    @SerializedName("copywriting")
    private List<FlowMsg> flowMsgList;

    @SerializedName("step")
    private int step;

    @SerializedName("main_img")
    private String mainImg;

    @SerializedName("background_img")
    private String backgroundImg;

    @SerializedName("icon_img")
    private String iconImg;

    @SerializedName("jump_link")
    private String jumpLink;

    @SerializedName("referrer_campaign")
    private String referrerCampaign;

    @SerializedName("web_ad_url")
    private String webAdUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them: the list, the int, then six
     * strings. Changing the order on one side only shifts every later value into the wrong field.
     */
    protected FlowAdData(Parcel in) {
        flowMsgList = in.createTypedArrayList(FlowMsg.CREATOR);
        step = in.readInt();
        mainImg = in.readString();
        backgroundImg = in.readString();
        iconImg = in.readString();
        jumpLink = in.readString();
        referrerCampaign = in.readString();
        webAdUrl = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<FlowAdData> CREATOR = new Creator<FlowAdData>() {
        @Override
        public FlowAdData createFromParcel(Parcel in) {
            return new FlowAdData(in);
        }

        @Override
        public FlowAdData[] newArray(int size) {
            return new FlowAdData[size];
        }
    };

    public List<FlowMsg> getFlowMsgList() {
        return flowMsgList;
    }

    public void setFlowMsgList(List<FlowMsg> flowMsgList) {
        this.flowMsgList = flowMsgList;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public String getReferrerCampaign() {
        return referrerCampaign;
    }

    public void setReferrerCampaign(String referrerCampaign) {
        this.referrerCampaign = referrerCampaign;
    }

    public String getWebAdUrl() {
        return webAdUrl;
    }

    public void setWebAdUrl(String webAdUrl) {
        this.webAdUrl = webAdUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList reads back as null, so an
        // absent copywriting list stays null after unparceling.
        dest.writeTypedList(flowMsgList);
        dest.writeInt(step);
        dest.writeString(mainImg);
        dest.writeString(backgroundImg);
        dest.writeString(iconImg);
        dest.writeString(jumpLink);
        dest.writeString(referrerCampaign);
        dest.writeString(webAdUrl);
    }

    @Override
    public String toString() {
        return "FlowAdData{" +
                "flowMsgList=" + flowMsgList +
                ", step=" + step +
                ", mainImg='" + mainImg + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", iconImg='" + iconImg + '\'' +
                ", jumpLink='" + jumpLink + '\'' +
                ", referrerCampaign='" + referrerCampaign + '\'' +
                ", webAdUrl='" + webAdUrl + '\'' +
                '}';
    }

    public static boolean isValid(FlowAdData flowAdData){
        if(flowAdData == null){
            return false;
        }
        // True when either link is non-empty. An empty web URL with a jump link set gives true;
        // both links null or empty give false.
        return (!TextUtils.isEmpty(flowAdData.getWebAdUrl()) || !TextUtils.isEmpty(flowAdData.getJumpLink()));
    }

    public static boolean isSourceSetAd(FlowAdData flowAdData){
        if(flowAdData == null){
            return false;
        }
        // The web URL takes precedence: with both links set, this returns false and isWebAd
        // returns true.
        return TextUtils.isEmpty(flowAdData.getWebAdUrl()) && !TextUtils.isEmpty(flowAdData.getJumpLink());
    }

    public static boolean isWebAd(FlowAdData flowAdData){
        if(flowAdData == null){
            return false;
        }
        return !TextUtils.isEmpty(flowAdData.getWebAdUrl());
    }
}
