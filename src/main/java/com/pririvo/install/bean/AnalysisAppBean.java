/*
 * Holds the results of analysing one app: its path, version name, cache size and size as strings,
 * a count, a security flag, and a nested SenstiveApp. Getters and setters give plain field access.
 * Parcelable support lets an instance travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.pririvo.install.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririvo.install.senstivepermission.bean.SenstiveApp;

public class AnalysisAppBean implements Parcelable {
    private String path;
    private String versionName;
    private SenstiveApp senstiveApp;
    // 是否是安全应用
    private boolean isSecurity;
    private int count;
    private String cacheSize;
    private String size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public SenstiveApp getSenstiveApp() {
        return senstiveApp;
    }

    public void setSenstiveApp(SenstiveApp senstiveApp) {
        this.senstiveApp = senstiveApp;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity(boolean security) {
        isSecurity = security;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public AnalysisAppBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order (size, versionName, senstiveApp, isSecurity,
        // cacheSize, count, path) that does not follow declaration order; the Parcel constructor
        // reads them back positionally, so adding or reordering a field means changing both
        // methods identically.
        dest.writeString(this.size);
        dest.writeString(this.versionName);
        dest.writeParcelable(this.senstiveApp, flags);
        // Parcel in this form has no boolean writer here, so the flag is stored as one byte, 1 for
        // true and 0 for false.
        dest.writeByte(this.isSecurity ? (byte) 1 : (byte) 0);
        dest.writeString(this.cacheSize);
        dest.writeInt(this.count);
        dest.writeString(this.path);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch would shift every
     * later value into the wrong field.
     */
    protected AnalysisAppBean(Parcel in) {
        this.size = in.readString();
        this.versionName = in.readString();
        // SenstiveApp's class loader is passed so the nested Parcelable can be rebuilt when this
        // Parcel is unmarshalled.
        this.senstiveApp = in.readParcelable(SenstiveApp.class.getClassLoader());
        this.isSecurity = in.readByte() != 0;
        this.cacheSize = in.readString();
        this.count = in.readInt();
        this.path = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<AnalysisAppBean> CREATOR = new Creator<AnalysisAppBean>() {
        @Override
        public AnalysisAppBean createFromParcel(Parcel source) {
            return new AnalysisAppBean(source);
        }

        @Override
        public AnalysisAppBean[] newArray(int size) {
            return new AnalysisAppBean[size];
        }
    };
}
