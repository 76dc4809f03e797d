/*
 * Flat, display-ready ad record built by the AdData conversion methods and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the seven string
 * fields in the same order, and both must change together when a field is added. getActionText
 * supplies "Learn more" when no action text is set, and hasPic reports whether either picture is
 * present.
 */
package com.lanbelor.ads.avazusdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SimpleAdData implements Parcelable {

    private String adLargePic;
    private String adSmallPic;
    private String adIcon;
    private String adTitle;
    private String adDesc;
    private String actionText;
    private String clickUrl;

    public SimpleAdData() {

    }

    public String getAdLargePic() {
        return adLargePic;
    }

    public void setAdLargePic(String adLargePic) {
        this.adLargePic = adLargePic;
    }

    public String getAdSmallPic() {
        return adSmallPic;
    }

    public void setAdSmallPic(String adSmallPic) {
        this.adSmallPic = adSmallPic;
    }

    public String getAdIcon() {
        return adIcon;
    }

    public void setAdIcon(String adIcon) {
        this.adIcon = adIcon;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    /**
     * When actionText is null or empty, the default is stored in the field as well as returned.
     * After the first call the object therefore holds "Learn more", and writeToParcel sends that
     * value.
     */
    public String getActionText() {
        if (TextUtils.isEmpty(actionText)) {
            actionText = "Learn more";
        }
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * True when at least one of the two picture strings is non-empty; the icon is not considered.
     */
    public boolean hasPic() {
        return !TextUtils.isEmpty(adLargePic) || !TextUtils.isEmpty(adSmallPic);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two lines would
     * shift values into the wrong fields.
     */
    protected SimpleAdData(Parcel in) {
        adLargePic = in.readString();
        adSmallPic = in.readString();
        adIcon = in.readString();
        adTitle = in.readString();
        adDesc = in.readString();
        actionText = in.readString();
        clickUrl = in.readString();
    }

    /**
     * The Parcelable machinery uses this to rebuild single instances and to size arrays of them.
     */
    public static final Creator<SimpleAdData> CREATOR = new Creator<SimpleAdData>() {
        @Override
        public SimpleAdData createFromParcel(Parcel in) {
            return new SimpleAdData(in);
        }

        @Override
        public SimpleAdData[] newArray(int size) {
            return new SimpleAdData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adLargePic);
        dest.writeString(adSmallPic);
        dest.writeString(adIcon);
        dest.writeString(adTitle);
        dest.writeString(adDesc);
        dest.writeString(actionText);
        dest.writeString(clickUrl);
    }
}
