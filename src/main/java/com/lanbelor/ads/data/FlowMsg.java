package com.lanbelor.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The texts of a flow ad in one language.
 */
public class FlowMsg implements Parcelable, Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    @SerializedName("call_to_action")
    private String callToAction;

    @SerializedName("language")
    private String language;

    protected FlowMsg(Parcel in) {
        title = in.readString();
        desc = in.readString();
        callToAction = in.readString();
        language = in.readString();
    }

    public static final Creator<FlowMsg> CREATOR = new Creator<FlowMsg>() {
        @Override
        public FlowMsg createFromParcel(Parcel in) {
            return new FlowMsg(in);
        }

        @Override
        public FlowMsg[] newArray(int size) {
            return new FlowMsg[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(callToAction);
        dest.writeString(language);
    }
}
